package com.ixrorio.babymonitor.view.monetization;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import g.b;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 **/

public final class MonetizationBaseFragmentMembersInjector implements b<MonetizationBaseFragment> {

  /**
   * Method for injecting the session helper
   *
   * @param instance the class instance
   * @param session the session helper
   */
  public static void injectSession(
          MonetizationBaseFragment instance, SharedPreferencesHelper session) {
    // Each call replaces the stored helper; the method is static, so no injector instance is
    // needed to call it.
    instance.sharedPreferencesHelper = session;
  }

}
