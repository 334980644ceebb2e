package com.ixrorio.babymonitor.view.community;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class JoinCommunityFragmentMembersInjector implements MembersInjector<JoinCommunityFragment> {

  private final Provider<SharedPreferencesHelper> sessionProvider;

  public JoinCommunityFragmentMembersInjector(Provider<SharedPreferencesHelper> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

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

  @Override
  public void injectMembers(JoinCommunityFragment instance) {
    injectSession(instance, sessionProvider.get());
  }
}
