/*
 * Supplies an AnalyticsTracker by fetching a SharedPreferencesHelper from its provider and passing
 * it to AppModule.provideAnalyticsTracker. The instance get() and the static create and provide
 * helpers follow one route, so the null check applies however the tracker is obtained.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public AnalyticsTrackerFactory(AppModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    this.module = module;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // The helper is resolved from its provider on every call, and this class keeps no tracker
    // between calls.
    return provideAnalyticsTracker(module, sharedPreferencesHelperProvider.get());
  }

  public static AnalyticsTrackerFactory create(AppModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new AnalyticsTrackerFactory(module, sharedPreferencesHelperProvider);
  }

  public static AnalyticsTracker provideAnalyticsTracker(AppModule instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    // If the module method returns null, a NullPointerException with this message is thrown
    // instead of handing null to the caller.
    return Preconditions.checkNotNull(instance.provideAnalyticsTracker(sharedPreferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
