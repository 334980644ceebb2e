/*
 * Wraps AppModule's no-argument store method as a Dagger Factory. get() forwards to the static
 * provide method, which adds the null check, so the provider path and direct static callers follow
 * the same non-null rule.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.datasource.MessagingStateStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies MessagingStateStore from AppModule.provideMessagingStateStore and needs no input but the
 * module.
 */
public final class MessagingStateStoreFactory implements Factory<MessagingStateStore> {
  private final AppModule module;

  public MessagingStateStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MessagingStateStore get() {
    // Calls the module anew on each get(), so whether callers share one store is decided by the
    // module, not here.
    return provideMessagingStateStore(module);
  }

  public static MessagingStateStoreFactory create(AppModule module) {
    return new MessagingStateStoreFactory(module);
  }

  public static MessagingStateStore provideMessagingStateStore(AppModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideMessagingStateStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
