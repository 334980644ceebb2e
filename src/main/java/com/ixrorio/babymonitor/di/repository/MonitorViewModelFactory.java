/*
 * Lets Dagger build MonitorViewModel by calling its constructor directly, with no module involved.
 * get() resolves the ChildUnitStore provider and then the AnalyticsTracker provider and hands both
 * to newInstance. Each call therefore produces a separate view model.
 */
package com.ixrorio.babymonitor.di.repository;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;

public final class MonitorViewModelFactory implements dagger.internal.Factory<MonitorViewModel> {
  private final javax.inject.Provider<ChildUnitStore> childUnitStoreProvider;

  private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

  public MonitorViewModelFactory(javax.inject.Provider<ChildUnitStore> childUnitStoreProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.childUnitStoreProvider = childUnitStoreProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MonitorViewModelFactory create(javax.inject.Provider<ChildUnitStore> childUnitStoreProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new MonitorViewModelFactory(childUnitStoreProvider, analyticsTrackerProvider);
  }

  public static MonitorViewModel newInstance(ChildUnitStore childUnitStore,
      AnalyticsTracker analyticsTracker) {
    // A direct constructor call, so no null check is needed; the result is always a new object.
    return new MonitorViewModel(childUnitStore, analyticsTracker);
  }

  @Override
  public MonitorViewModel get() {
    // Both providers are resolved on each call, in the order of the constructor's parameters.
    return newInstance(childUnitStoreProvider.get(), analyticsTrackerProvider.get());
  }
}
