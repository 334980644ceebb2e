package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.connection.MqttConnection;

/**
 * Supplies MqttConnection from MqttModule.provideMqttClient. ApiServiceFactory takes this type as
 * input.
 */
public final class ApiDataFactory implements Factory<MqttConnection> {
  private final MqttModule module;

  public ApiDataFactory(MqttModule module) {
    this.module = module;
  }

  @Override
  public MqttConnection get() {
    return provideApiData(module);
  }

  public static ApiDataFactory create(MqttModule module) {
    return new ApiDataFactory(module);
  }

  public static MqttConnection provideApiData(MqttModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideMqttClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
