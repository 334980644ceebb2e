/*
 * Sets the childUnitStore field of a ParentControlLockService from a ChildUnitStore provider:
 * injectMembers calls get on the provider at each call and passes the result to the static
 * injectDependency.
 */
package com.ixrorio.babymonitor.services;

import com.ixrorio.babymonitor.datasource.ChildUnitStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ParentControlLockInjector implements MembersInjector<ParentControlLockService> {
    private final Provider<ChildUnitStore> engineProvider;

    public ParentControlLockInjector(Provider<ChildUnitStore> engineProvider) {
        this.engineProvider = engineProvider;
    }

    public static void injectDependency(ParentControlLockService controlLockService, ChildUnitStore engine) {
        // A direct field write, so childUnitStore must stay reachable from this package.
        controlLockService.childUnitStore = engine;
    }

    @Override
    public void injectMembers(ParentControlLockService instance) {
        injectDependency(instance, engineProvider.get());
    }
}
