package com.ixrorio.babymonitor.flow;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.datasource.NightModeStore;
import com.ixrorio.babymonitor.inject.PairingController2;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.PairingRepository;

import g.c.d_2;
import j.a.a;

/**
 * Builds a PairingViewModel from eight dependencies. Several field names don't match their types:
 * purchaseController holds a PairingRepository, remoteDataStore a NightModeStore, storageHelper a
 * PairingController2, and billingRepository a RemoteConfigHelper.
 */
public final class PurchaseInteractorFactory implements d_2<PairingViewModel> {
  private final a<SharedPreferencesHelper> appRepository;
  private final a<AnalyticsTracker> databaseRepository;
  private final a<PairingRepository> purchaseController;
  private final a<NightModeStore> remoteDataStore;
  private final a<MessagingStateStore> localDataStore;
  private final a<PairingController2> storageHelper;
  private final a<RemoteConfigHelper> billingRepository;
  private final a<BillingRepository> purchase;

  public PurchaseInteractorFactory(a<SharedPreferencesHelper> appRepository,
      a<AnalyticsTracker> databaseRepository, a<PairingRepository> purchaseController,
      a<NightModeStore> remoteDataStore, a<MessagingStateStore> localDataStore,
      a<PairingController2> storageHelper, a<RemoteConfigHelper> billingRepository,
      a<BillingRepository> purchase) {
    this.appRepository = appRepository;
    this.databaseRepository = databaseRepository;
    this.purchaseController = purchaseController;
    this.remoteDataStore = remoteDataStore;
    this.localDataStore = localDataStore;
    this.storageHelper = storageHelper;
    this.billingRepository = billingRepository;
    this.purchase = purchase;
  }

  public static PurchaseInteractorFactory create(a<SharedPreferencesHelper> appRepository,
      a<AnalyticsTracker> databaseRepository, a<PairingRepository> purchaseController,
      a<NightModeStore> remoteDataStore, a<MessagingStateStore> localDataStore,
      a<PairingController2> storageHelper, a<RemoteConfigHelper> billingRepository,
      a<BillingRepository> purchase) {
    return new PurchaseInteractorFactory(appRepository, databaseRepository, purchaseController, remoteDataStore, localDataStore, storageHelper, billingRepository, purchase);
  }

  public static PairingViewModel newInstance(SharedPreferencesHelper appRepository,
      AnalyticsTracker databaseRepository, PairingRepository purchaseController,
      NightModeStore remoteDataStore, MessagingStateStore localDataStore,
      PairingController2 storageHelper, RemoteConfigHelper billingRepository,
      BillingRepository purchase) {
    return new PairingViewModel(appRepository, databaseRepository, purchaseController, remoteDataStore, localDataStore, storageHelper, billingRepository, purchase);
  }

  @Override
  public PairingViewModel get() {
    // All eight are fetched on every call, and a new view model is built each time. Because every
    // parameter type is distinct, passing arguments in the wrong order fails to compile.
    return newInstance(appRepository.get(), databaseRepository.get(), purchaseController.get(), remoteDataStore.get(), localDataStore.get(), storageHelper.get(), billingRepository.get(), purchase.get());
  }
}
