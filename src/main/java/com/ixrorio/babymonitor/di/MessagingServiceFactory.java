/*
 * Produces a MessagingService from an MqttConnection and a Gson, resolving both providers on each
 * get() call and passing them to MqttModule.provideMessagingClient. The static helper wraps the
 * result in a null check that throws a NullPointerException. The class keeps no state besides the
 * module and the two providers.
 */
package com.ixrorio.babymonitor.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import messaging.client.MessagingService;
import app.connection.MqttConnection;

public final class MessagingServiceFactory implements Factory<MessagingService> {
  private final MqttModule module;

  /**
   * Supplies the connection given to the module as its first argument.
   */
  private final Provider<MqttConnection> mqttConnectionProvider;

  /**
   * Supplies the Gson given to the module as its second argument.
   */
  private final Provider<Gson> gsonProvider;

  public MessagingServiceFactory(MqttModule module, Provider<MqttConnection> mqttConnectionProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.mqttConnectionProvider = mqttConnectionProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MessagingService get() {
    // The connection is resolved before the Gson, and no service is cached here.
    return provideMessagingClient(module, mqttConnectionProvider.get(), gsonProvider.get());
  }

  public static MessagingServiceFactory create(MqttModule module,
      Provider<MqttConnection> mqttConnectionProvider, Provider<Gson> gsonProvider) {
    return new MessagingServiceFactory(module, mqttConnectionProvider, gsonProvider);
  }

  public static MessagingService provideMessagingClient(MqttModule instance,
      MqttConnection mqttClient, Gson gson) {
    return Preconditions.checkNotNull(instance.provideMessagingClient(mqttClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
