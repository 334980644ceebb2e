/*
 * Writes the preferences helper and UtilsHelper straight into PairingMainActivity's fields with no
 * checks; holding no providers or state, it leaves fetching each value and the call order to its
 * caller.
 */
package com.ixrorio.babymonitor.view.pairing.main;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.prefs.UtilsHelper;

/**
 * Static setters for PairingMainActivity's helpers, called by the component.
 */
public final class PairingMainActivityMembersInjector {

  public static void injectSession(PairingMainActivity instance, SharedPreferencesHelper session) {
    instance.sharedPreferencesHelper = session;
  }

  public static void injectUtilsHelper(PairingMainActivity instance, UtilsHelper utilsHelper) {
    instance.utilsHelper = utilsHelper;
  }
}
