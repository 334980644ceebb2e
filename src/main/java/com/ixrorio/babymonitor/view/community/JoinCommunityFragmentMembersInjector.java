package com.ixrorio.babymonitor.view.community;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import g.b;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class JoinCommunityFragmentMembersInjector implements b<JoinCommunityFragment> {

  /**
   * Method for injecting the session helper
   *
   * @param instance the class instance
   * @param session the session helper
   */
  public static void injectSession(
          JoinCommunityFragment instance, SharedPreferencesHelper session) {
    // No validation: a null session is stored, and the field must stay accessible from this
    // package.
    instance.sharedPreferencesHelper = session;
  }
}
