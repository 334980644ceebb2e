package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.model.database.AppRoomDatabase;

import g.c.d_2;
import j.a.a;

/**
 * Builds a SessionLogRepository. Here database holds the AppRoomDatabase and databaseRepository
 * holds the AnalyticsTracker.
 */
public final class PurchaseDaoFactory implements d_2<SessionLogRepository> {
  private final a<AppRoomDatabase> database;
  private final a<AnalyticsTracker> databaseRepository;

  public PurchaseDaoFactory(a<AppRoomDatabase> database,
      a<AnalyticsTracker> databaseRepository) {
    this.database = database;
    this.databaseRepository = databaseRepository;
  }

  public static PurchaseDaoFactory create(a<AppRoomDatabase> database,
      a<AnalyticsTracker> databaseRepository) {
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
