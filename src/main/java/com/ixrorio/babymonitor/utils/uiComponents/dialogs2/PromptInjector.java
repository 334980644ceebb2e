package com.ixrorio.babymonitor.utils.uiComponents.dialogs2;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.prefs.UtilsHelper;

/**
 * Each setter assigns the RateUsDialog field matching its parameter type, whatever the method name
 * suggests.
 */
public final class PromptInjector implements g.b<RateUsDialog> {
    public static void injectNotifier(RateUsDialog target, AnalyticsTracker logHelper) {
        target.analyticsTracker = logHelper;
    }

    public static void injectHandler(RateUsDialog target, UtilsHelper utilsHelper) {
        target.utilsHelper = utilsHelper;
    }

    public static void injectOverlay(RateUsDialog target, SharedPreferencesHelper sharedPreferencesHelper) {
        target.sharedPreferencesHelper = sharedPreferencesHelper;
    }
}
