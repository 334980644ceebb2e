package com.ixrorio.babymonitor.view.control.parent.fragment;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import g.b;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class ParentBaseFragmentMembersInjector implements b<ParentBaseFragment> {

  /**
   * Method for injecting the session helper
   *
   * @param instance the class instance
   * @param session the session helper
   */
  public static void injectSession(
      ParentBaseFragment instance, SharedPreferencesHelper session) {
    // Plain assignment with no null check; renaming the field or making it private breaks this
    // injector at compile time.
    instance.sharedPreferencesHelper = session;
  }
}
