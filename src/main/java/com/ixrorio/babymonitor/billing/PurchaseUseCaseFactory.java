package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;

import g.c.d_2;
import j.a.a;

/**
 * Builds a TrialRepository. The field billingRepository holds a RemoteConfigHelper, not a billing
 * type.
 */
public final class PurchaseUseCaseFactory implements d_2<TrialRepository> {
  private final a<SharedPreferencesHelper> appRepository;
  private final a<RemoteConfigHelper> billingRepository;

  public PurchaseUseCaseFactory(a<SharedPreferencesHelper> appRepository,
      a<RemoteConfigHelper> billingRepository) {
    this.appRepository = appRepository;
    this.billingRepository = billingRepository;
  }

  public static PurchaseUseCaseFactory create(a<SharedPreferencesHelper> appRepository,
      a<RemoteConfigHelper> billingRepository) {
    return new PurchaseUseCaseFactory(appRepository, billingRepository);
  }

  public static TrialRepository newInstance(SharedPreferencesHelper appRepository,
      RemoteConfigHelper billingRepository) {
    return new TrialRepository(appRepository, billingRepository);
  }

  @Override
  public TrialRepository get() {
    // Preferences go first and remote config second, matching newInstance. Each call returns a new
    // instance.
    return newInstance(appRepository.get(), billingRepository.get());
  }
}
