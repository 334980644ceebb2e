/*
 * Adapts MqttModule's connection method to a Dagger Factory. get() hands the stored module to the
 * static provide method, which throws before a null connection could ever be injected.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.connection.MqttConnection;

/**
 * Supplies MqttConnection from MqttModule.provideMqttClient. MessagingServiceFactory takes this type as
 * input.
 */
public final class MqttConnectionFactory implements Factory<MqttConnection> {
  private final MqttModule module;

  public MqttConnectionFactory(MqttModule module) {
    this.module = module;
  }

  @Override
  public MqttConnection get() {
    // No connection is kept in this class, so every get() asks the module again.
    return provideMqttClient(module);
  }

  public static MqttConnectionFactory create(MqttModule module) {
    return new MqttConnectionFactory(module);
  }

  public static MqttConnection provideMqttClient(MqttModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideMqttClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
