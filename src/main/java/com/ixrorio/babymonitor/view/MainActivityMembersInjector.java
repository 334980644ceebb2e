package com.ixrorio.babymonitor.view;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import g.b;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class MainActivityMembersInjector implements b<MainActivity> {

  /**
   * Method for injecting a session helper
   *
   * @param instance the class instance
   * @param session the session helper
   */
  public static void injectSession(
      MainActivity instance, SharedPreferencesHelper session) {
    // Direct field write: the field must stay visible to this package, and a null session is
    // stored as is.
    instance.sharedPreferencesHelper = session;
  }
}
