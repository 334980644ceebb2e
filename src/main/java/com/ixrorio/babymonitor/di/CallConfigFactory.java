package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies MessagingStateStore from AppModule.provideStateEngineFactory and needs no input but the
 * module.
 */
public final class CallConfigFactory implements Factory<MessagingStateStore> {
  private final AppModule module;

  public CallConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MessagingStateStore get() {
    return provideCallConfig(module);
  }

  public static CallConfigFactory create(AppModule module) {
    return new CallConfigFactory(module);
  }

  public static MessagingStateStore provideCallConfig(AppModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideStateEngineFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
