package com.ixrorio.babymonitor.view;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

  private final Provider<SharedPreferencesHelper> sessionProvider;

  public MainActivityMembersInjector(Provider<SharedPreferencesHelper> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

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

  @Override
  public void injectMembers(MainActivity instance) {
    injectSession(instance, sessionProvider.get());
  }
}
