package com.ixrorio.babymonitor.view.monetization;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 **/

public final class MonetizationBaseFragmentMembersInjector implements MembersInjector<MonetizationBaseFragment> {

  private final Provider<SharedPreferencesHelper> sessionProvider;

  public MonetizationBaseFragmentMembersInjector(Provider<SharedPreferencesHelper> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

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

  @Override
  public void injectMembers(MonetizationBaseFragment instance) {
    injectSession(instance, sessionProvider.get());
  }
}
