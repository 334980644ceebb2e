package com.ixrorio.babymonitor.services.base;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.presenter.StreamingPresenter;

/**
 * One static setter per BaseMonitorService field. Each writes the field directly, so those fields
 * must stay visible within this package.
 */
public final class StateMachineInjector<T extends StreamingPresenter<?>> implements g.b<BaseMonitorService<T>> {
    public static <T extends StreamingPresenter<?>> void injectDelegate(BaseMonitorService<T> baseMonitorService, SharedPreferencesHelper sharedPreferencesHelper) {
        baseMonitorService.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    public static <T extends StreamingPresenter<?>> void injectHandler(BaseMonitorService<T> baseMonitorService, f.a.b.a handler) {
        baseMonitorService.handler = handler;
    }

    public static <T extends StreamingPresenter<?>> void injectEvents(BaseMonitorService<T> baseMonitorService, AnalyticsTracker analyticsTracker) {
        baseMonitorService.analyticsTracker = analyticsTracker;
    }

    public static <T extends StreamingPresenter<?>> void injectMessagingState(BaseMonitorService<T> baseMonitorService, MessagingStateStore messagingStateStore) {
        baseMonitorService.messagingStateStore = messagingStateStore;
    }

    /**
     * The presenter must share the service's own type argument T. The compiler enforces this.
     */
    public static <T extends StreamingPresenter<?>> void injectPrimary(BaseMonitorService<T> baseMonitorService, T presenter) {
        baseMonitorService.presenter = presenter;
    }
}
