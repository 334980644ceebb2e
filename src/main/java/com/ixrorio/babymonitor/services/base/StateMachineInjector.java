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
public final class StateMachineInjector<T extends StreamingPresenter<?>> implements MembersInjector<BaseMonitorService<T>> {
    private final Provider<SharedPreferencesHelper> preferencesProvider;
    private final Provider<streaming.lib.rtc.LocalRtcMediaManager> localRtcMediaManagerProvider;
    private final Provider<AnalyticsTracker> firebaseLogHelperProvider;
    private final Provider<MessagingStateStore> baseStateEngineProvider;
    private final Provider<T> controlUnitProvider;

    public StateMachineInjector(Provider<SharedPreferencesHelper> preferencesProvider, Provider<streaming.lib.rtc.LocalRtcMediaManager> localRtcMediaManagerProvider,
            Provider<AnalyticsTracker> firebaseLogHelperProvider, Provider<MessagingStateStore> baseStateEngineProvider, Provider<T> controlUnitProvider) {
        this.preferencesProvider = preferencesProvider;
        this.localRtcMediaManagerProvider = localRtcMediaManagerProvider;
        this.firebaseLogHelperProvider = firebaseLogHelperProvider;
        this.baseStateEngineProvider = baseStateEngineProvider;
        this.controlUnitProvider = controlUnitProvider;
    }

    public static <T extends StreamingPresenter<?>> void injectDelegate(BaseMonitorService<T> baseMonitorService, SharedPreferencesHelper sharedPreferencesHelper) {
        baseMonitorService.preferences = sharedPreferencesHelper;
    }

    public static <T extends StreamingPresenter<?>> void injectHandler(BaseMonitorService<T> baseMonitorService, streaming.lib.rtc.LocalRtcMediaManager handler) {
        baseMonitorService.localRtcMediaManager = handler;
    }

    public static <T extends StreamingPresenter<?>> void injectEvents(BaseMonitorService<T> baseMonitorService, AnalyticsTracker analyticsTracker) {
        baseMonitorService.firebaseLogHelper = analyticsTracker;
    }

    public static <T extends StreamingPresenter<?>> void injectMessagingState(BaseMonitorService<T> baseMonitorService, MessagingStateStore messagingStateStore) {
        baseMonitorService.baseStateEngine = messagingStateStore;
    }

    /**
     * The presenter must share the service's own type argument T. The compiler enforces this.
     */
    public static <T extends StreamingPresenter<?>> void injectPrimary(BaseMonitorService<T> baseMonitorService, T presenter) {
        baseMonitorService.controlUnit = presenter;
    }

    @Override
    public void injectMembers(BaseMonitorService<T> instance) {
        injectDelegate(instance, preferencesProvider.get());
        injectHandler(instance, localRtcMediaManagerProvider.get());
        injectEvents(instance, firebaseLogHelperProvider.get());
        injectMessagingState(instance, baseStateEngineProvider.get());
        injectPrimary(instance, controlUnitProvider.get());
    }
}
