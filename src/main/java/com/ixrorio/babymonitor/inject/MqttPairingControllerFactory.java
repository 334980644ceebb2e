/*
 * Lets Dagger build MqttPairingController by calling its constructor directly, with no module. The
 * five providers are kept in the constructor's parameter order: messaging state, messaging
 * service, REST helper, message builder and pairing repository. get() resolves them in that same
 * order and passes them to newInstance. Because the constructor is called directly, there is no
 * null check.
 */
package com.ixrorio.babymonitor.inject;

import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import com.ixrorio.babymonitor.billing.PairingRepository;
import com.ixrorio.babymonitor.model.network.RestHelper;
import dagger.internal.Factory;
import javax.inject.Provider;
import messaging.client.MessagingService;
import app.topic.MessageBuilder;

/**
 * Builds a new MqttPairingController on every get(); nothing is cached here, so each call also pulls
 * fresh values from all five providers.
 */
public final class MqttPairingControllerFactory implements Factory<MqttPairingController> {
  private final Provider<MessagingStateStore> messagingStateStoreProvider;

  private final Provider<MessagingService> messagingServiceProvider;

  private final Provider<RestHelper> restHelperProvider;

  private final Provider<MessageBuilder> messageBuilderProvider;

  private final Provider<PairingRepository> pairingRepositoryProvider;

  /**
   * Only stores the providers. None of them is resolved until get() is called.
   */
  public MqttPairingControllerFactory(Provider<MessagingStateStore> messagingStateStoreProvider, Provider<MessagingService> messagingServiceProvider, Provider<RestHelper> restHelperProvider, Provider<MessageBuilder> messageBuilderProvider, Provider<PairingRepository> pairingRepositoryProvider) {  
    this.messagingStateStoreProvider = messagingStateStoreProvider;  
    this.messagingServiceProvider = messagingServiceProvider;  
    this.restHelperProvider = restHelperProvider;  
    this.messageBuilderProvider = messageBuilderProvider;  
    this.pairingRepositoryProvider = pairingRepositoryProvider;
  }

  /**
   * Wraps providers without resolving them, so building this factory has no side effects on the
   * dependencies.
   */
  public static MqttPairingControllerFactory create(Provider<MessagingStateStore> messagingStateStoreProvider, Provider<MessagingService> messagingServiceProvider, Provider<RestHelper> restHelperProvider, Provider<MessageBuilder> messageBuilderProvider, Provider<PairingRepository> pairingRepositoryProvider) {  
    return new MqttPairingControllerFactory(messagingStateStoreProvider, messagingServiceProvider, restHelperProvider, messageBuilderProvider, pairingRepositoryProvider);
  }

  /**
   * Takes dependencies that are already resolved, so code that holds all five values can build a
   * controller without going through providers. The argument order must match the controller's
   * constructor.
   */
  public static MqttPairingController newInstance(MessagingStateStore messagingStateStore, MessagingService messagingService, RestHelper restHelper, MessageBuilder messageBuilder, PairingRepository pairingRepository) {  
    return new MqttPairingController(messagingStateStore, messagingService, restHelper, messageBuilder, pairingRepository);
  }

  @Override
  public MqttPairingController get() {  
    // The providers are resolved left to right. Any provider that itself builds a new object on
    // each request, such as a PairingRepository whose ServerSettingsRepository dependency is not
    // scoped, gives the controller new instances each time.
    return newInstance(messagingStateStoreProvider.get(), messagingServiceProvider.get(), restHelperProvider.get(), messageBuilderProvider.get(), pairingRepositoryProvider.get());
  }
}
