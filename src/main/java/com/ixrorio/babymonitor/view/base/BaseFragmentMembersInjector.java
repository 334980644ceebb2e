package com.ixrorio.babymonitor.view.base;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;

import g.b;

public final class BaseFragmentMembersInjector implements b<BaseFragment> {

  /**
   * Method for injecting the analytics tracker
   *
   * @param instance the class instance
   * @param firebaseLogHelper the analytics tracker
   */
  public static void injectDevice(
          BaseFragment instance, AnalyticsTracker firebaseLogHelper) {
    // Overwrites any previous tracker; making the field private would break this same-package
    // assignment.
    instance.firebaseLogHelper = firebaseLogHelper;
  }
}
