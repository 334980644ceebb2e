package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.model.network.RestHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a ServerSettingsRepository from a RestHelper and a SharedPreferencesHelper.
 */
public final class PurchaseApiFactory implements Factory<ServerSettingsRepository> {
  private final Provider<RestHelper> restHelper;
  private final Provider<SharedPreferencesHelper> appRepository;

  public PurchaseApiFactory(Provider<RestHelper> restHelper,
      Provider<SharedPreferencesHelper> appRepository) {
    this.restHelper = restHelper;
    this.appRepository = appRepository;
  }

  public static PurchaseApiFactory create(Provider<RestHelper> restHelper,
      Provider<SharedPreferencesHelper> appRepository) {
    return new PurchaseApiFactory(restHelper, appRepository);
  }

  public static ServerSettingsRepository newInstance(RestHelper restHelper,
      SharedPreferencesHelper appRepository) {
    return new ServerSettingsRepository(restHelper, appRepository);
  }

  @Override
  public ServerSettingsRepository get() {
    // Both dependencies are fetched on each call, and each call returns a new repository. Nothing
    // is cached here.
    return newInstance(restHelper.get(), appRepository.get());
  }
}
