package com.ixrorio.babymonitor.view.pairing.main;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

/**
 * Static setter for PairingBaseFragment's session helper, called by the component.
 */
public final class PairingFragmentMembersInjector {

  public static void injectSession(PairingBaseFragment instance, SharedPreferencesHelper session) {
    instance.sharedPreferencesHelper = session;
  }
}
