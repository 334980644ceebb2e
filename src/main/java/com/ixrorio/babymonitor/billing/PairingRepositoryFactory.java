/*
 * Supplies PairingRepository instances for dependency injection from four Providers held as
 * fields. The constructor or create only stores the providers. Each get call resolves all four and
 * hands the values to newInstance, which calls the repository constructor, so every get call
 * returns a new repository.
 */
package com.ixrorio.babymonitor.billing;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.model.network.RestHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a PairingRepository.
 */
public final class PairingRepositoryFactory implements Factory<PairingRepository> {
  /**
   * Providers are kept rather than values so that each get call resolves them again. None of them
   * is called before get.
   */
  private final Provider<MessagingStateStore> messagingStateStore;
  private final Provider<RestHelper> restHelper;
  private final Provider<SharedPreferencesHelper> sharedPreferencesHelper;
  private final Provider<ServerSettingsRepository> serverSettingsRepository;

  public PairingRepositoryFactory(Provider<MessagingStateStore> messagingStateStore,
      Provider<RestHelper> restHelper, Provider<SharedPreferencesHelper> sharedPreferencesHelper,
      Provider<ServerSettingsRepository> serverSettingsRepository) {
    this.messagingStateStore = messagingStateStore;
    this.restHelper = restHelper;
    this.sharedPreferencesHelper = sharedPreferencesHelper;
    this.serverSettingsRepository = serverSettingsRepository;
  }

  /**
   * Does the same as the constructor and adds no checks or caching.
   */
  public static PairingRepositoryFactory create(Provider<MessagingStateStore> messagingStateStore,
      Provider<RestHelper> restHelper, Provider<SharedPreferencesHelper> sharedPreferencesHelper,
      Provider<ServerSettingsRepository> serverSettingsRepository) {
    return new PairingRepositoryFactory(messagingStateStore, restHelper, sharedPreferencesHelper, serverSettingsRepository);
  }

  /**
   * Builds a repository from dependencies the caller already holds, without any Provider. The
   * argument order matches the repository's constructor.
   */
  public static PairingRepository newInstance(MessagingStateStore messagingStateStore,
      RestHelper restHelper, SharedPreferencesHelper sharedPreferencesHelper,
      ServerSettingsRepository serverSettingsRepository) {
    return new PairingRepository(messagingStateStore, restHelper, sharedPreferencesHelper, serverSettingsRepository);
  }

  @Override
  public PairingRepository get() {
    // Dependencies are fetched at call time, not when this factory is made. The order is store,
    // REST helper, preferences, then server settings, and it must follow newInstance's parameters.
    return newInstance(messagingStateStore.get(), restHelper.get(), sharedPreferencesHelper.get(), serverSettingsRepository.get());
  }
}
