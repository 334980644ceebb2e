/*
 * Lets Dagger build ChildStateViewModel by calling its constructor directly, with no module in
 * between. get() resolves the NightModeStore provider and then the AnalyticsTracker provider and
 * passes both to newInstance. Nothing is cached, so each call yields a new view model.
 */
package com.ixrorio.babymonitor.di.repository;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.datasource.NightModeStore;

public final class ChildStateViewModelFactory implements dagger.internal.Factory<ChildStateViewModel> {
  private final javax.inject.Provider<NightModeStore> nightModeStoreProvider;

  private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ChildStateViewModelFactory(javax.inject.Provider<NightModeStore> nightModeStoreProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.nightModeStoreProvider = nightModeStoreProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static ChildStateViewModelFactory create(javax.inject.Provider<NightModeStore> nightModeStoreProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ChildStateViewModelFactory(nightModeStoreProvider, analyticsTrackerProvider);
  }

  public static ChildStateViewModel newInstance(NightModeStore nightModeStore,
      AnalyticsTracker analyticsTracker) {
    // Calls the constructor directly. A constructor never yields null, so unlike the module-based
    // factories there is no null check.
    return new ChildStateViewModel(nightModeStore, analyticsTracker);
  }

  @Override
  public ChildStateViewModel get() {
    // Both providers are resolved on every call, in the constructor's parameter order.
    return newInstance(nightModeStoreProvider.get(), analyticsTrackerProvider.get());
  }
}
