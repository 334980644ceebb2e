package com.ixrorio.babymonitor.view.control.parent.fragment;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class ParentBaseFragmentMembersInjector implements MembersInjector<ParentBaseFragment> {

  private final Provider<SharedPreferencesHelper> sessionProvider;

  public ParentBaseFragmentMembersInjector(Provider<SharedPreferencesHelper> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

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

  @Override
  public void injectMembers(ParentBaseFragment instance) {
    injectSession(instance, sessionProvider.get());
  }
}
