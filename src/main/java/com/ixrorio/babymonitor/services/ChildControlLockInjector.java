package com.ixrorio.babymonitor.services;

import com.ixrorio.babymonitor.datasource.NightModeStore;

public final class ChildControlLockInjector implements g.b<ChildControlLockService> {
    /**
     * Writes the field directly, so nightModeStore must stay visible within this package.
     */
    public static void injectDependency(ChildControlLockService controlLockService, NightModeStore engine) {
        controlLockService.nightModeStore = engine;
    }
}
