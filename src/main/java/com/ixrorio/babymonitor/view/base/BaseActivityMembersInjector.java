package com.ixrorio.babymonitor.view.base;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;

import g.b;

public final class BaseActivityMembersInjector implements b<BaseActivity> {

  /**
   * Method for injecting the analytics tracker
   *
   * @param instance the class instance
   * @param firebaseLogHelper the analytics tracker
   */
  public static void injectDevice(
      BaseActivity instance, AnalyticsTracker firebaseLogHelper) {
    // Replaces any earlier tracker; the field must stay reachable from this package for this
    // assignment to compile.
    instance.firebaseLogHelper = firebaseLogHelper;
  }
}
