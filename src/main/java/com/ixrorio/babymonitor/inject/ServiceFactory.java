package com.ixrorio.babymonitor.inject;

import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.billing.PairingRepository;
import com.ixrorio.babymonitor.model.network.RestHelper;
import dagger.internal.Factory;
import javax.inject.Provider;
import messaging.client.MessagingService;
import app.topic.MessageBuilder;

/**
 * Builds a new PairingController2 on every get(); nothing is cached here, so each call also pulls
 * fresh values from all five providers.
 */
public final class ServiceFactory implements Factory<PairingController2> {
  private final Provider<MessagingStateStore> cacheStoreProvider;

  private final Provider<MessagingService> apiClientProvider;

  private final Provider<RestHelper> restHelperProvider;

  private final Provider<MessageBuilder> preferenceStoreProvider;

  private final Provider<PairingRepository> networkMonitorProvider;

  public ServiceFactory(Provider<MessagingStateStore> cacheStoreProvider, Provider<MessagingService> apiClientProvider, Provider<RestHelper> restHelperProvider, Provider<MessageBuilder> preferenceStoreProvider, Provider<PairingRepository> networkMonitorProvider) {  
    this.cacheStoreProvider = cacheStoreProvider;  
    this.apiClientProvider = apiClientProvider;  
    this.restHelperProvider = restHelperProvider;  
    this.preferenceStoreProvider = preferenceStoreProvider;  
    this.networkMonitorProvider = networkMonitorProvider;
  }

  public static ServiceFactory create(Provider<MessagingStateStore> cacheStoreProvider, Provider<MessagingService> apiClientProvider, Provider<RestHelper> restHelperProvider, Provider<MessageBuilder> preferenceStoreProvider, Provider<PairingRepository> networkMonitorProvider) {  
    return new ServiceFactory(cacheStoreProvider, apiClientProvider, restHelperProvider, preferenceStoreProvider, networkMonitorProvider);
  }

  /**
   * Lets callers build the controller from ready values without providers; arguments pass through
   * in the controller constructor's order.
   */
  public static PairingController2 newInstance(MessagingStateStore cacheStore, MessagingService apiClient, RestHelper restHelper, MessageBuilder preferenceStore, PairingRepository networkMonitor) {  
    return new PairingController2(cacheStore, apiClient, restHelper, preferenceStore, networkMonitor);
  }

  @Override
  public PairingController2 get() {  
    // Providers are queried left to right; if one throws, no controller is built and later
    // providers are not queried.
    return newInstance(cacheStoreProvider.get(), apiClientProvider.get(), restHelperProvider.get(), preferenceStoreProvider.get(), networkMonitorProvider.get());
  }
}
