package com.ixrorio.babymonitor.utils.uiComponents.dialogs2;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.prefs.UtilsHelper;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Each setter assigns the RateUsDialog field matching its parameter type, whatever the method name
 * suggests.
 */
public final class PromptInjector implements MembersInjector<RateUsDialog> {
    private final Provider<AnalyticsTracker> notifierProvider;

    private final Provider<UtilsHelper> handlerProvider;

    private final Provider<SharedPreferencesHelper> overlayProvider;

    public PromptInjector(Provider<AnalyticsTracker> notifierProvider, Provider<UtilsHelper> handlerProvider, Provider<SharedPreferencesHelper> overlayProvider) {
        this.notifierProvider = notifierProvider;
        this.handlerProvider = handlerProvider;
        this.overlayProvider = overlayProvider;
    }

    public static void injectNotifier(RateUsDialog target, AnalyticsTracker logHelper) {
        target.logHelper = logHelper;
    }

    public static void injectHandler(RateUsDialog target, UtilsHelper utilsHelper) {
        target.utilsHelper = utilsHelper;
    }

    public static void injectOverlay(RateUsDialog target, SharedPreferencesHelper sharedPreferencesHelper) {
        target.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    public void injectMembers(RateUsDialog instance) {
        injectNotifier(instance, notifierProvider.get());
        injectHandler(instance, handlerProvider.get());
        injectOverlay(instance, overlayProvider.get());
    }
}
