package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.model.network.RestHelper;

import g.c.d_2;
import j.a.a;

/**
 * Builds a ServerSettingsRepository from a RestHelper and a SharedPreferencesHelper.
 */
public final class PurchaseApiFactory implements d_2<ServerSettingsRepository> {
  private final a<RestHelper> restHelper;
  private final a<SharedPreferencesHelper> appRepository;

  public PurchaseApiFactory(a<RestHelper> restHelper,
      a<SharedPreferencesHelper> appRepository) {
    this.restHelper = restHelper;
    this.appRepository = appRepository;
  }

  public static PurchaseApiFactory create(a<RestHelper> restHelper,
      a<SharedPreferencesHelper> appRepository) {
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
