package com.ixrorio.babymonitor.flow;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;

import g.c.d_2;
import j.a.a;

/**
 * Supplies TrialStatusViewModel. PurchaseHandlerProvider takes the same four types in the same
 * order for SubscriptionViewModel, but a change to one view model's constructor does not carry
 * over to the other.
 */
public final class PurchaseViewModelProvider implements d_2<TrialStatusViewModel> {
  private final a<SharedPreferencesHelper> appRepository;
  private final a<BillingRepository> purchase;
  private final a<TrialRepository> purchaseUseCase;
  private final a<AnalyticsTracker> databaseRepository;

  public PurchaseViewModelProvider(a<SharedPreferencesHelper> appRepository,
      a<BillingRepository> purchase, a<TrialRepository> purchaseUseCase,
      a<AnalyticsTracker> databaseRepository) {
    this.appRepository = appRepository;
    this.purchase = purchase;
    this.purchaseUseCase = purchaseUseCase;
    this.databaseRepository = databaseRepository;
  }

  public static PurchaseViewModelProvider create(a<SharedPreferencesHelper> appRepository,
      a<BillingRepository> purchase, a<TrialRepository> purchaseUseCase,
      a<AnalyticsTracker> databaseRepository) {
    return new PurchaseViewModelProvider(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  public static TrialStatusViewModel newInstance(SharedPreferencesHelper appRepository,
      BillingRepository purchase, TrialRepository purchaseUseCase, AnalyticsTracker databaseRepository) {
    return new TrialStatusViewModel(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  @Override
  public TrialStatusViewModel get() {
    // Dependencies are fetched on each call and a new view model is returned every time. A caller
    // that needs one shared instance has to keep it itself.
    return newInstance(appRepository.get(), purchase.get(), purchaseUseCase.get(), databaseRepository.get());
  }
}
