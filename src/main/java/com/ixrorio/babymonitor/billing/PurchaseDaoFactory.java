package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.model.database.AppRoomDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a SessionLogRepository. Here database holds the AppRoomDatabase and databaseRepository
 * holds the AnalyticsTracker.
 */
public final class PurchaseDaoFactory implements Factory<SessionLogRepository> {
  private final Provider<AppRoomDatabase> database;
  private final Provider<AnalyticsTracker> databaseRepository;

  public PurchaseDaoFactory(Provider<AppRoomDatabase> database,
      Provider<AnalyticsTracker> databaseRepository) {
    this.database = database;
    this.databaseRepository = databaseRepository;
  }

  public static PurchaseDaoFactory create(Provider<AppRoomDatabase> database,
      Provider<AnalyticsTracker> databaseRepository) {
    return new PurchaseDaoFactory(database, databaseRepository);
  }

  public static SessionLogRepository newInstance(AppRoomDatabase database,
      AnalyticsTracker databaseRepository) {
    return new SessionLogRepository(database, databaseRepository);
  }

  @Override
  public SessionLogRepository get() {
    // Each call returns a new repository, fetching the database first and then the tracker.
    return newInstance(database.get(), databaseRepository.get());
  }
}
