/*
 * Returns the Gson from MqttModule.provideGson, which needs no other binding, and rejects a null
 * with a NullPointerException carrying the @Provides message.
 */
package com.ixrorio.babymonitor.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Gson from MqttModule. MessagingServiceFactory and MessageBuilderFactory both request this
 * type.
 */
public final class GsonFactory implements Factory<Gson> {
  private final MqttModule module;

  public GsonFactory(MqttModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // Each call asks the module again, and the class keeps only the module reference.
    return provideGson(module);
  }

  public static GsonFactory create(MqttModule module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(MqttModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
