/*
 * Supplies SessionLogRepository instances from a database provider and an analytics provider. Each
 * get call resolves both and passes them to newInstance, so it returns a new repository with its
 * own state: no current session id, and both connection flags false.
 */
package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.model.database.AppRoomDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a SessionLogRepository from the AppRoomDatabase and the AnalyticsTracker.
 */
public final class SessionLogRepositoryFactory implements Factory<SessionLogRepository> {
  /**
   * Neither provider is called until get.
   */
  private final Provider<AppRoomDatabase> database;
  private final Provider<AnalyticsTracker> analyticsTracker;

  public SessionLogRepositoryFactory(Provider<AppRoomDatabase> database,
      Provider<AnalyticsTracker> analyticsTracker) {
    this.database = database;
    this.analyticsTracker = analyticsTracker;
  }

  public static SessionLogRepositoryFactory create(Provider<AppRoomDatabase> database,
      Provider<AnalyticsTracker> analyticsTracker) {
    return new SessionLogRepositoryFactory(database, analyticsTracker);
  }

  /**
   * Builds directly from values already resolved, without the providers.
   */
  public static SessionLogRepository newInstance(AppRoomDatabase database,
      AnalyticsTracker analyticsTracker) {
    return new SessionLogRepository(database, analyticsTracker);
  }

  @Override
  public SessionLogRepository get() {
    // Each call returns a new repository, fetching the database first and then the tracker.
    return newInstance(database.get(), analyticsTracker.get());
  }
}
