package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AnalyticsTracker from AppModule.provideAnalyticsTracker, which takes the
 * SharedPreferencesHelper binding as input.
 */
public final class StateMachineFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  private final Provider<SharedPreferencesHelper> deviceRepositoryProvider;

  public StateMachineFactory(AppModule module,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // Each call looks up the helper and calls the module again. Nothing is cached in this class.
    return provideStateMachine(module, deviceRepositoryProvider.get());
  }

  public static StateMachineFactory create(AppModule module,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider) {
    return new StateMachineFactory(module, deviceRepositoryProvider);
  }

  public static AnalyticsTracker provideStateMachine(AppModule instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAnalyticsTracker(sharedPreferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
