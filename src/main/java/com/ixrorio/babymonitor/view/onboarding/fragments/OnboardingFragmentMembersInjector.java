/*
 * Assigns the preferences helper and UtilsHelper straight into OnboardingFragment's fields;
 * holding no providers or state, it leaves fetching each value and the call order to its caller.
 */
package com.ixrorio.babymonitor.view.onboarding.fragments;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.prefs.UtilsHelper;

/**
 * Static setters for OnboardingFragment's helpers, called by the component.
 */
public final class OnboardingFragmentMembersInjector {

  public static void injectSession(OnboardingFragment instance, SharedPreferencesHelper session) {
    instance.sharedPreferencesHelper = session;
  }

  public static void injectUtilsHelper(OnboardingFragment instance, UtilsHelper utilsHelper) {
    instance.utilsHelper = utilsHelper;
  }
}
