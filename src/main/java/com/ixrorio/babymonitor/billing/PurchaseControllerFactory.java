package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.model.network.RestHelper;

import g.c.d_2;
import j.a.a;

/**
 * Builds a PairingRepository. Field names differ from the types they hold, so match them by type:
 * purchaseApi holds a ServerSettingsRepository and appRepository holds a SharedPreferencesHelper.
 */
public final class PurchaseControllerFactory implements d_2<PairingRepository> {
  private final a<MessagingStateStore> localDataStore;
  private final a<RestHelper> restHelper;
  private final a<SharedPreferencesHelper> appRepository;
  private final a<ServerSettingsRepository> purchaseApi;

  public PurchaseControllerFactory(a<MessagingStateStore> localDataStore,
      a<RestHelper> restHelper, a<SharedPreferencesHelper> appRepository,
      a<ServerSettingsRepository> purchaseApi) {
    this.localDataStore = localDataStore;
    this.restHelper = restHelper;
    this.appRepository = appRepository;
    this.purchaseApi = purchaseApi;
  }

  public static PurchaseControllerFactory create(a<MessagingStateStore> localDataStore,
      a<RestHelper> restHelper, a<SharedPreferencesHelper> appRepository,
      a<ServerSettingsRepository> purchaseApi) {
    return new PurchaseControllerFactory(localDataStore, restHelper, appRepository, purchaseApi);
  }

  public static PairingRepository newInstance(MessagingStateStore localDataStore,
      RestHelper restHelper, SharedPreferencesHelper appRepository,
      ServerSettingsRepository purchaseApi) {
    return new PairingRepository(localDataStore, restHelper, appRepository, purchaseApi);
  }

  @Override
  public PairingRepository get() {
    // Dependencies are fetched at call time, not when this factory is made. The order is store,
    // REST helper, preferences, then server settings, and it must follow newInstance's parameters.
    return newInstance(localDataStore.get(), restHelper.get(), appRepository.get(), purchaseApi.get());
  }
}
