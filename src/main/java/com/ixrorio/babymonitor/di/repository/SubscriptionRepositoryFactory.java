package com.ixrorio.babymonitor.di.repository;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.datasource.NightModeStore;

/**
 * Each get() call builds a new ChildStateViewModel from fresh provider values. Nothing here keeps
 * or reuses an instance.
 */
public final class SubscriptionRepositoryFactory implements dagger.internal.Factory<ChildStateViewModel> {
  private final javax.inject.Provider<NightModeStore> cacheProvider;

  private final javax.inject.Provider<AnalyticsTracker> preferencesProvider;

  public SubscriptionRepositoryFactory(javax.inject.Provider<NightModeStore> cacheProvider,
      javax.inject.Provider<AnalyticsTracker> preferencesProvider) {
    this.cacheProvider = cacheProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static SubscriptionRepositoryFactory create(javax.inject.Provider<NightModeStore> cacheProvider,
      javax.inject.Provider<AnalyticsTracker> preferencesProvider) {
    return new SubscriptionRepositoryFactory(cacheProvider, preferencesProvider);
  }

  /**
   * Static, so a caller that already holds both dependencies can build the view model without
   * going through the providers.
   */
  public static ChildStateViewModel provideRepository(NightModeStore cache,
      AnalyticsTracker preferences) {
    return new ChildStateViewModel(cache, preferences);
  }

  @Override
  public ChildStateViewModel get() {
    return provideRepository(cacheProvider.get(), preferencesProvider.get());
  }
}
