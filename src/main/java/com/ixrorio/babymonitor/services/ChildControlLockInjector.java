/*
 * Fills the engine field of a ChildControlLockService with a NightModeStore taken from the
 * provider. injectMembers asks the provider for a store on each call and hands it to
 * injectDependency, which can also be called on its own.
 */
package com.ixrorio.babymonitor.services;

import com.ixrorio.babymonitor.datasource.NightModeStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChildControlLockInjector implements MembersInjector<ChildControlLockService> {
    private final Provider<NightModeStore> engineProvider;

    public ChildControlLockInjector(Provider<NightModeStore> engineProvider) {
        this.engineProvider = engineProvider;
    }

    /**
     * Writes the field directly, so engine must stay visible within this package.
     */
    public static void injectDependency(ChildControlLockService controlLockService, NightModeStore engine) {
        controlLockService.engine = engine;
    }

    @Override
    public void injectMembers(ChildControlLockService instance) {
        injectDependency(instance, engineProvider.get());
    }
}
