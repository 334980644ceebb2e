package com.ixrorio.babymonitor.di.repository;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;

/**
 * Each get() call builds a new MonitorViewModel from fresh provider values. Nothing here keeps or
 * reuses an instance.
 */
public final class SessionRepositoryFactory implements dagger.internal.Factory<MonitorViewModel> {
  private final javax.inject.Provider<ChildUnitStore> sessionCacheProvider;

  private final javax.inject.Provider<AnalyticsTracker> preferencesProvider;

  public SessionRepositoryFactory(javax.inject.Provider<ChildUnitStore> sessionCacheProvider,
      javax.inject.Provider<AnalyticsTracker> preferencesProvider) {
    this.sessionCacheProvider = sessionCacheProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static SessionRepositoryFactory create(javax.inject.Provider<ChildUnitStore> sessionCacheProvider,
      javax.inject.Provider<AnalyticsTracker> preferencesProvider) {
    return new SessionRepositoryFactory(sessionCacheProvider, preferencesProvider);
  }

  /**
   * Static, so a caller that already holds both dependencies can build the view model without
   * going through the providers.
   */
  public static MonitorViewModel provideRepository(ChildUnitStore sessionCache,
      AnalyticsTracker preferences) {
    return new MonitorViewModel(sessionCache, preferences);
  }

  @Override
  public MonitorViewModel get() {
    return provideRepository(sessionCacheProvider.get(), preferencesProvider.get());
  }
}
