/*
 * Builds a BillingRepository from four inputs: an AppRoomDatabase, a SharedPreferencesHelper, a
 * SessionLogRepository and a TrialRepository, each held behind its own Provider. get() resolves
 * all four and hands them to the static provideDataStore, which delegates to
 * AppModule.provideSessionTracker and rejects a null result. The class holds no state beyond the
 * module and the providers set once in the constructor.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.SessionLogRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;
import com.ixrorio.babymonitor.model.database.AppRoomDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataStoreFactory implements Factory<BillingRepository> {
  private final AppModule module;

  private final Provider<AppRoomDatabase> databaseProvider;

  /**
   * Supplies the SharedPreferencesHelper that becomes the second argument to
   * provideSessionTracker.
   */
  private final Provider<SharedPreferencesHelper> deviceRepositoryProvider;

  /**
   * Supplies the SessionLogRepository passed as the third argument.
   */
  private final Provider<SessionLogRepository> babyDaoProvider;

  /**
   * Supplies the TrialRepository passed as the last argument.
   */
  private final Provider<TrialRepository> eventDaoProvider;

  public DataStoreFactory(AppModule module, Provider<AppRoomDatabase> databaseProvider,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider,
      Provider<SessionLogRepository> babyDaoProvider, Provider<TrialRepository> eventDaoProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.babyDaoProvider = babyDaoProvider;
    this.eventDaoProvider = eventDaoProvider;
  }

  @Override
  public BillingRepository get() {
    // The providers are resolved left to right on each call, so every input is fetched before the
    // module runs, and nothing is cached here.
    return provideDataStore(module, databaseProvider.get(), deviceRepositoryProvider.get(), babyDaoProvider.get(), eventDaoProvider.get());
  }

  public static DataStoreFactory create(AppModule module,
      Provider<AppRoomDatabase> databaseProvider,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider,
      Provider<SessionLogRepository> babyDaoProvider,
      Provider<TrialRepository> eventDaoProvider) {
    return new DataStoreFactory(module, databaseProvider, deviceRepositoryProvider, babyDaoProvider, eventDaoProvider);
  }

  public static BillingRepository provideDataStore(AppModule instance, AppRoomDatabase database,
      SharedPreferencesHelper sharedPreferencesHelper, SessionLogRepository sessionLogRepository,
      TrialRepository trialRepository) {
    // The module method called is provideSessionTracker, and its four arguments must stay in this
    // order; a null return throws a NullPointerException with the message shown.
    return Preconditions.checkNotNull(instance.provideSessionTracker(database, sharedPreferencesHelper, sessionLogRepository, trialRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
