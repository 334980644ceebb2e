/*
 * Providers go from the constructor or create() into fields, and only get() resolves them. It
 * hands the results to the static newInstance, which passes them by position to the
 * PairingViewModel constructor. A provider that throws stops the chain before any view model
 * exists, and the factory itself never holds a view model.
 */
package com.ixrorio.babymonitor.flow;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.datasource.NightModeStore;
import com.ixrorio.babymonitor.inject.MqttPairingController;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.PairingRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a PairingViewModel from eight dependencies. Several field names don't match their types:
 * purchaseController holds a PairingRepository, remoteDataStore a NightModeStore, storageHelper a
 * MqttPairingController, and billingRepository a RemoteConfigHelper.
 */
public final class PairingViewModelFactory implements Factory<PairingViewModel> {
  /**
   * Each field keeps the provider, not its value, so no lookup happens until get().
   */
  private final Provider<SharedPreferencesHelper> appRepository;
  private final Provider<AnalyticsTracker> databaseRepository;
  private final Provider<PairingRepository> purchaseController;
  private final Provider<NightModeStore> remoteDataStore;
  private final Provider<MessagingStateStore> localDataStore;
  private final Provider<MqttPairingController> storageHelper;
  private final Provider<RemoteConfigHelper> billingRepository;
  private final Provider<BillingRepository> purchase;

  /**
   * No provider is called here, so building the factory creates none of the eight dependencies.
   */
  public PairingViewModelFactory(Provider<SharedPreferencesHelper> appRepository,
      Provider<AnalyticsTracker> databaseRepository, Provider<PairingRepository> purchaseController,
      Provider<NightModeStore> remoteDataStore, Provider<MessagingStateStore> localDataStore,
      Provider<MqttPairingController> storageHelper, Provider<RemoteConfigHelper> billingRepository,
      Provider<BillingRepository> purchase) {
    this.appRepository = appRepository;
    this.databaseRepository = databaseRepository;
    this.purchaseController = purchaseController;
    this.remoteDataStore = remoteDataStore;
    this.localDataStore = localDataStore;
    this.storageHelper = storageHelper;
    this.billingRepository = billingRepository;
    this.purchase = purchase;
  }

  /**
   * Static equivalent of the constructor, taking the same providers in the same order.
   */
  public static PairingViewModelFactory create(Provider<SharedPreferencesHelper> appRepository,
      Provider<AnalyticsTracker> databaseRepository, Provider<PairingRepository> purchaseController,
      Provider<NightModeStore> remoteDataStore, Provider<MessagingStateStore> localDataStore,
      Provider<MqttPairingController> storageHelper, Provider<RemoteConfigHelper> billingRepository,
      Provider<BillingRepository> purchase) {
    // A fresh factory comes back on each call, unlike DefaultViewModelFactory's single shared
    // instance.
    return new PairingViewModelFactory(appRepository, databaseRepository, purchaseController, remoteDataStore, localDataStore, storageHelper, billingRepository, purchase);
  }

  /**
   * Lets a caller that already holds all eight values skip the providers. The parameter order here
   * is the order the PairingViewModel constructor receives them.
   */
  public static PairingViewModel newInstance(SharedPreferencesHelper appRepository,
      AnalyticsTracker databaseRepository, PairingRepository purchaseController,
      NightModeStore remoteDataStore, MessagingStateStore localDataStore,
      MqttPairingController storageHelper, RemoteConfigHelper billingRepository,
      BillingRepository purchase) {
    // Arguments pass through in the order they arrive, with no check or change.
    return new PairingViewModel(appRepository, databaseRepository, purchaseController, remoteDataStore, localDataStore, storageHelper, billingRepository, purchase);
  }

  /**
   * This is the method reached when the factory is used through the Provider interface.
   */
  @Override
  public PairingViewModel get() {
    // All eight are fetched on every call, and a new view model is built each time. Because every
    // parameter type is distinct, passing arguments in the wrong order fails to compile.
    return newInstance(appRepository.get(), databaseRepository.get(), purchaseController.get(), remoteDataStore.get(), localDataStore.get(), storageHelper.get(), billingRepository.get(), purchase.get());
  }
}
