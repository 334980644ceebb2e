/*
 * Gives a BaseMonitorService its five dependencies after it exists: injectMembers takes one value
 * from each stored provider and hands it to the matching static setter, in the order preferences,
 * media manager, analytics tracker, state store, presenter. The providers are queried on every
 * injectMembers call and nothing is kept here, so injecting two services, or one twice, asks each
 * provider again. The class's T ties the presenter provider to the presenter type of the service
 * it fills.
 */
package com.ixrorio.babymonitor.services.base;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.presenter.StreamingPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * One static setter per BaseMonitorService field. Each writes the field directly, so those fields
 * must stay visible within this package.
 */
public final class BaseMonitorServiceMembersInjector<T extends StreamingPresenter<?>> implements MembersInjector<BaseMonitorService<T>> {
    private final Provider<SharedPreferencesHelper> preferencesProvider;
    private final Provider<streaming.lib.rtc.LocalRtcMediaManager> localRtcMediaManagerProvider;
    /**
     * Its values go into the service field named firebaseLogHelper, which is typed
     * AnalyticsTracker.
     */
    private final Provider<AnalyticsTracker> firebaseLogHelperProvider;
    private final Provider<MessagingStateStore> baseStateEngineProvider;
    private final Provider<T> controlUnitProvider;

    /**
     * Only stores the providers; none is called until injectMembers runs.
     */
    public BaseMonitorServiceMembersInjector(Provider<SharedPreferencesHelper> preferencesProvider, Provider<streaming.lib.rtc.LocalRtcMediaManager> localRtcMediaManagerProvider,
            Provider<AnalyticsTracker> firebaseLogHelperProvider, Provider<MessagingStateStore> baseStateEngineProvider, Provider<T> controlUnitProvider) {
        this.preferencesProvider = preferencesProvider;
        this.localRtcMediaManagerProvider = localRtcMediaManagerProvider;
        this.firebaseLogHelperProvider = firebaseLogHelperProvider;
        this.baseStateEngineProvider = baseStateEngineProvider;
        this.controlUnitProvider = controlUnitProvider;
    }

    /**
     * Each setter overwrites its field unconditionally, so a second call replaces the earlier
     * value, null included.
     */
    public static <T extends StreamingPresenter<?>> void injectPreferences(BaseMonitorService<T> baseMonitorService, SharedPreferencesHelper sharedPreferencesHelper) {
        baseMonitorService.preferences = sharedPreferencesHelper;
    }

    public static <T extends StreamingPresenter<?>> void injectLocalRtcMediaManager(BaseMonitorService<T> baseMonitorService, streaming.lib.rtc.LocalRtcMediaManager localRtcMediaManager) {
        baseMonitorService.localRtcMediaManager = localRtcMediaManager;
    }

    public static <T extends StreamingPresenter<?>> void injectFirebaseLogHelper(BaseMonitorService<T> baseMonitorService, AnalyticsTracker analyticsTracker) {
        baseMonitorService.firebaseLogHelper = analyticsTracker;
    }

    public static <T extends StreamingPresenter<?>> void injectBaseStateEngine(BaseMonitorService<T> baseMonitorService, MessagingStateStore messagingStateStore) {
        baseMonitorService.baseStateEngine = messagingStateStore;
    }

    /**
     * The presenter must share the service's own type argument T. The compiler enforces this.
     */
    public static <T extends StreamingPresenter<?>> void injectControlUnit(BaseMonitorService<T> baseMonitorService, T presenter) {
        baseMonitorService.controlUnit = presenter;
    }

    @Override
    public void injectMembers(BaseMonitorService<T> instance) {
        // If a provider throws, the fields set above it keep their new values and those below keep
        // their old ones.
        injectPreferences(instance, preferencesProvider.get());
        injectLocalRtcMediaManager(instance, localRtcMediaManagerProvider.get());
        injectFirebaseLogHelper(instance, firebaseLogHelperProvider.get());
        injectBaseStateEngine(instance, baseStateEngineProvider.get());
        injectControlUnit(instance, controlUnitProvider.get());
    }
}
