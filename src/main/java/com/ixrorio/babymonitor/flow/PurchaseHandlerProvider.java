package com.ixrorio.babymonitor.flow;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;

import g.c.d_2;
import j.a.a;

/**
 * Supplies SubscriptionViewModel. PurchaseViewModelProvider takes the same four types in the same
 * order for TrialStatusViewModel, but a change to one view model's constructor does not carry over
 * to the other.
 */
public final class PurchaseHandlerProvider implements d_2<SubscriptionViewModel> {
  private final a<SharedPreferencesHelper> appRepository;
  private final a<BillingRepository> purchase;
  private final a<TrialRepository> purchaseUseCase;
  private final a<AnalyticsTracker> databaseRepository;

  public PurchaseHandlerProvider(a<SharedPreferencesHelper> appRepository,
      a<BillingRepository> purchase, a<TrialRepository> purchaseUseCase,
      a<AnalyticsTracker> databaseRepository) {
    this.appRepository = appRepository;
    this.purchase = purchase;
    this.purchaseUseCase = purchaseUseCase;
    this.databaseRepository = databaseRepository;
  }

  public static PurchaseHandlerProvider create(a<SharedPreferencesHelper> appRepository,
      a<BillingRepository> purchase, a<TrialRepository> purchaseUseCase,
      a<AnalyticsTracker> databaseRepository) {
    return new PurchaseHandlerProvider(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  public static SubscriptionViewModel newInstance(SharedPreferencesHelper appRepository,
      BillingRepository purchase, TrialRepository purchaseUseCase, AnalyticsTracker databaseRepository) {
    return new SubscriptionViewModel(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  @Override
  public SubscriptionViewModel get() {
    // Dependencies are fetched on each call and a new view model is returned every time. A caller
    // that needs one shared instance has to keep it itself.
    return newInstance(appRepository.get(), purchase.get(), purchaseUseCase.get(), databaseRepository.get());
  }
}
