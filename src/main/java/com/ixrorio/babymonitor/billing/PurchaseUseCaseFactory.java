/*
 * Builds TrialRepository objects for dependency injection. get() resolves a
 * SharedPreferencesHelper and a RemoteConfigHelper from the stored providers and passes them to
 * newInstance, which hands them to the TrialRepository constructor in that order.
 */
package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchaseUseCaseFactory implements Factory<TrialRepository> {
  /**
   * Providers are kept instead of resolved values, so each dependency is looked up only when get()
   * runs, not when this factory is built.
   */
  private final Provider<SharedPreferencesHelper> appRepository;
  private final Provider<RemoteConfigHelper> billingRepository;

  public PurchaseUseCaseFactory(Provider<SharedPreferencesHelper> appRepository,
      Provider<RemoteConfigHelper> billingRepository) {
    this.appRepository = appRepository;
    this.billingRepository = billingRepository;
  }

  public static PurchaseUseCaseFactory create(Provider<SharedPreferencesHelper> appRepository,
      Provider<RemoteConfigHelper> billingRepository) {
    return new PurchaseUseCaseFactory(appRepository, billingRepository);
  }

  /**
   * Static path that skips the providers, for callers that already hold both dependencies.
   */
  public static TrialRepository newInstance(SharedPreferencesHelper appRepository,
      RemoteConfigHelper billingRepository) {
    return new TrialRepository(appRepository, billingRepository);
  }

  @Override
  public TrialRepository get() {
    return newInstance(appRepository.get(), billingRepository.get());
  }
}
