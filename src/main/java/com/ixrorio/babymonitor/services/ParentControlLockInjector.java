package com.ixrorio.babymonitor.services;

import com.ixrorio.babymonitor.datasource.ChildUnitStore;

public final class ParentControlLockInjector implements g.b<ParentControlLockService> {
    /**
     * Writes the field directly, so childUnitStore must stay visible within this package.
     */
    public static void injectDependency(ParentControlLockService controlLockService, ChildUnitStore engine) {
        controlLockService.childUnitStore = engine;
    }
}
