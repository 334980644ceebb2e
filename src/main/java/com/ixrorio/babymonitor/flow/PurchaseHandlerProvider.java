/*
 * Builds SubscriptionViewModel objects for dependency injection. get() resolves four providers
 * (SharedPreferencesHelper, BillingRepository, TrialRepository, AnalyticsTracker) and passes the
 * results to newInstance, which forwards them in that order to the view model constructor. Only
 * providers are stored, so no dependency is fetched until get() runs.
 */
package com.ixrorio.babymonitor.flow;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchaseHandlerProvider implements Factory<SubscriptionViewModel> {
  private final Provider<SharedPreferencesHelper> appRepository;
  private final Provider<BillingRepository> purchase;
  private final Provider<TrialRepository> purchaseUseCase;
  private final Provider<AnalyticsTracker> databaseRepository;

  /**
   * The parameter order here, in create() and in newInstance is the same, so the four providers
   * line up with the view model constructor's parameters.
   */
  public PurchaseHandlerProvider(Provider<SharedPreferencesHelper> appRepository,
      Provider<BillingRepository> purchase, Provider<TrialRepository> purchaseUseCase,
      Provider<AnalyticsTracker> databaseRepository) {
    this.appRepository = appRepository;
    this.purchase = purchase;
    this.purchaseUseCase = purchaseUseCase;
    this.databaseRepository = databaseRepository;
  }

  public static PurchaseHandlerProvider create(Provider<SharedPreferencesHelper> appRepository,
      Provider<BillingRepository> purchase, Provider<TrialRepository> purchaseUseCase,
      Provider<AnalyticsTracker> databaseRepository) {
    return new PurchaseHandlerProvider(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  public static SubscriptionViewModel newInstance(SharedPreferencesHelper appRepository,
      BillingRepository purchase, TrialRepository purchaseUseCase, AnalyticsTracker databaseRepository) {
    return new SubscriptionViewModel(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  /**
   * Each call asks every provider once, in field order, and returns a new SubscriptionViewModel.
   * Whether the dependencies are shared between calls depends on how those providers are bound.
   */
  @Override
  public SubscriptionViewModel get() {
    return newInstance(appRepository.get(), purchase.get(), purchaseUseCase.get(), databaseRepository.get());
  }
}
