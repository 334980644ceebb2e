package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.model.network.RestHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a PairingRepository. Field names differ from the types they hold, so match them by type:
 * purchaseApi holds a ServerSettingsRepository and appRepository holds a SharedPreferencesHelper.
 */
public final class PurchaseControllerFactory implements Factory<PairingRepository> {
  private final Provider<MessagingStateStore> localDataStore;
  private final Provider<RestHelper> restHelper;
  private final Provider<SharedPreferencesHelper> appRepository;
  private final Provider<ServerSettingsRepository> purchaseApi;

  public PurchaseControllerFactory(Provider<MessagingStateStore> localDataStore,
      Provider<RestHelper> restHelper, Provider<SharedPreferencesHelper> appRepository,
      Provider<ServerSettingsRepository> purchaseApi) {
    this.localDataStore = localDataStore;
    this.restHelper = restHelper;
    this.appRepository = appRepository;
    this.purchaseApi = purchaseApi;
  }

  public static PurchaseControllerFactory create(Provider<MessagingStateStore> localDataStore,
      Provider<RestHelper> restHelper, Provider<SharedPreferencesHelper> appRepository,
      Provider<ServerSettingsRepository> purchaseApi) {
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
