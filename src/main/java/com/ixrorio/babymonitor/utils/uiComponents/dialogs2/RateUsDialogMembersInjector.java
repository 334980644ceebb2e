/*
 * Fills RateUsDialog's three helper fields after the dialog exists: injectMembers takes one value
 * from each stored provider per call and passes it to the matching static setter. Each setter
 * assigns the field directly, so those fields must stay visible within this package.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.prefs.UtilsHelper;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RateUsDialogMembersInjector implements MembersInjector<RateUsDialog> {
    private final Provider<AnalyticsTracker> logHelperProvider;

    private final Provider<UtilsHelper> utilsHelperProvider;

    private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

    /**
     * Stores the providers without calling them.
     */
    public RateUsDialogMembersInjector(Provider<AnalyticsTracker> logHelperProvider, Provider<UtilsHelper> utilsHelperProvider, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
        this.logHelperProvider = logHelperProvider;
        this.utilsHelperProvider = utilsHelperProvider;
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    }

    public static void injectLogHelper(RateUsDialog target, AnalyticsTracker logHelper) {
        target.logHelper = logHelper;
    }

    public static void injectUtilsHelper(RateUsDialog target, UtilsHelper utilsHelper) {
        target.utilsHelper = utilsHelper;
    }

    public static void injectSharedPreferencesHelper(RateUsDialog target, SharedPreferencesHelper sharedPreferencesHelper) {
        target.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    public void injectMembers(RateUsDialog instance) {
        // Order is tracker, UtilsHelper, preferences; a throwing provider leaves later fields
        // untouched and earlier ones already set.
        injectLogHelper(instance, logHelperProvider.get());
        injectUtilsHelper(instance, utilsHelperProvider.get());
        injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    }
}
