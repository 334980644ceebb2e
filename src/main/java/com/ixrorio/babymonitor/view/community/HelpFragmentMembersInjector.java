package com.ixrorio.babymonitor.view.community;

import com.ixrorio.babymonitor.prefs.UtilsHelper;

import g.b;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 **/


public final class HelpFragmentMembersInjector implements b<HelpFragment> {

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

}
