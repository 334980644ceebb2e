package com.ixrorio.babymonitor.view.community;

import com.ixrorio.babymonitor.prefs.UtilsHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 **/


public final class HelpFragmentMembersInjector implements MembersInjector<HelpFragment> {

  private final Provider<UtilsHelper> networkProvider;

  public HelpFragmentMembersInjector(Provider<UtilsHelper> networkProvider) {
    this.networkProvider = networkProvider;
  }

  /**
   * Method for injecting the utils helper
   *
   * @param instance the class instance
   * @param network the utils helper
   */
  public static void injectConnection(
          HelpFragment instance, UtilsHelper network) {
    // Overwrites any previous helper; a null network argument is kept as is, without any check.
    instance.utilsHelper = network;
  }

  @Override
  public void injectMembers(HelpFragment instance) {
    injectConnection(instance, networkProvider.get());
  }
}
