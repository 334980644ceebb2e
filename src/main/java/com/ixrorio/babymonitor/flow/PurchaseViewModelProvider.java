/*
 * Builds TrialStatusViewModel objects for dependency injection from the same four dependency types
 * that PurchaseHandlerProvider uses. get() resolves the SharedPreferencesHelper,
 * BillingRepository, TrialRepository and AnalyticsTracker providers and passes them to
 * newInstance, which forwards them in that order to the TrialStatusViewModel constructor.
 */
package com.ixrorio.babymonitor.flow;

import com.ixrorio.babymonitor.prefs.AnalyticsTracker;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.billing.BillingRepository;
import com.ixrorio.babymonitor.billing.TrialRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchaseViewModelProvider implements Factory<TrialStatusViewModel> {
  private final Provider<SharedPreferencesHelper> appRepository;
  private final Provider<BillingRepository> purchase;
  private final Provider<TrialRepository> purchaseUseCase;
  private final Provider<AnalyticsTracker> databaseRepository;

  public PurchaseViewModelProvider(Provider<SharedPreferencesHelper> appRepository,
      Provider<BillingRepository> purchase, Provider<TrialRepository> purchaseUseCase,
      Provider<AnalyticsTracker> databaseRepository) {
    this.appRepository = appRepository;
    this.purchase = purchase;
    this.purchaseUseCase = purchaseUseCase;
    this.databaseRepository = databaseRepository;
  }

  public static PurchaseViewModelProvider create(Provider<SharedPreferencesHelper> appRepository,
      Provider<BillingRepository> purchase, Provider<TrialRepository> purchaseUseCase,
      Provider<AnalyticsTracker> databaseRepository) {
    return new PurchaseViewModelProvider(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  /**
   * Static path for callers that already hold all four dependencies. It bypasses the providers
   * entirely.
   */
  public static TrialStatusViewModel newInstance(SharedPreferencesHelper appRepository,
      BillingRepository purchase, TrialRepository purchaseUseCase, AnalyticsTracker databaseRepository) {
    return new TrialStatusViewModel(appRepository, purchase, purchaseUseCase, databaseRepository);
  }

  /**
   * Every call resolves each provider once and constructs a fresh TrialStatusViewModel. Repeated
   * calls reuse dependencies only if the providers themselves return shared instances.
   */
  @Override
  public TrialStatusViewModel get() {
    return newInstance(appRepository.get(), purchase.get(), purchaseUseCase.get(), databaseRepository.get());
  }
}
