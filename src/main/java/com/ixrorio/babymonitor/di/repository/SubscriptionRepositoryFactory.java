package com.ixrorio.babymonitor.di.repository;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.datasource.NightModeStore;

/**
 * Each get() call builds a new ChildStateViewModel from fresh provider values. Nothing here keeps
 * or reuses an instance.
 */
public final class SubscriptionRepositoryFactory implements g.c.d_2<ChildStateViewModel> {
  private final j.a.a<NightModeStore> cacheProvider;

  private final j.a.a<AnalyticsTracker> preferencesProvider;

  public SubscriptionRepositoryFactory(j.a.a<NightModeStore> cacheProvider,
      j.a.a<AnalyticsTracker> preferencesProvider) {
    this.cacheProvider = cacheProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static SubscriptionRepositoryFactory create(j.a.a<NightModeStore> cacheProvider,
      j.a.a<AnalyticsTracker> preferencesProvider) {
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
