/*
 * Lets Dagger build ServerSettingsRepository from two providers. The providers are stored, and
 * each get() resolves both and calls the constructor. Nothing is cached, so every call makes a new
 * repository.
 */
package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.model.network.RestHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServerSettingsRepositoryFactory implements Factory<ServerSettingsRepository> {
  private final Provider<RestHelper> restHelper;
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelper;

  public ServerSettingsRepositoryFactory(Provider<RestHelper> restHelper,
      Provider<SharedPreferencesHelper> sharedPreferencesHelper) {
    this.restHelper = restHelper;
    this.sharedPreferencesHelper = sharedPreferencesHelper;
  }

  /**
   * Only wraps the providers. Neither is queried until get() runs.
   */
  public static ServerSettingsRepositoryFactory create(Provider<RestHelper> restHelper,
      Provider<SharedPreferencesHelper> sharedPreferencesHelper) {
    return new ServerSettingsRepositoryFactory(restHelper, sharedPreferencesHelper);
  }

  public static ServerSettingsRepository newInstance(RestHelper restHelper,
      SharedPreferencesHelper sharedPreferencesHelper) {
    return new ServerSettingsRepository(restHelper, sharedPreferencesHelper);
  }

  @Override
  public ServerSettingsRepository get() {
    // Both providers are resolved on each call. The repository's constructor subscribes to the
    // REST settings request, so every instance built here starts its own settings fetch.
    return newInstance(restHelper.get(), sharedPreferencesHelper.get());
  }
}
