package com.ixrorio.babymonitor.view.community;

import com.ixrorio.babymonitor.prefs.UtilsHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 **/


public final class HelpFragmentMembersInjector implements MembersInjector<HelpFragment> {

  private final Provider<UtilsHelper> utilsHelperProvider;

  public HelpFragmentMembersInjector(Provider<UtilsHelper> utilsHelperProvider) {
    this.utilsHelperProvider = utilsHelperProvider;
  }

  /**
   * Method for injecting the utils helper
   *
   * @param instance the class instance
   * @param utilsHelper the utils helper
   */
  public static void injectUtilsHelper(
          HelpFragment instance, UtilsHelper utilsHelper) {
    // Overwrites any previous helper; a null utilsHelper argument is kept as is, without any check.
    instance.utilsHelper = utilsHelper;
  }

  @Override
  public void injectMembers(HelpFragment instance) {
    injectUtilsHelper(instance, utilsHelperProvider.get());
  }
}
