/*
 * Wraps one AppModule method as a Dagger Factory. get() passes the stored module to the static
 * provide method, and that method throws NullPointerException before a null helper could be
 * injected.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RemoteConfigHelper from AppModule.provideRemoteConfigHelper, with no input but the module.
 */
public final class RemoteConfigHelperFactory implements Factory<RemoteConfigHelper> {
  private final AppModule module;

  public RemoteConfigHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfigHelper get() {
    // Nothing is cached, so each call reaches the module again.
    return provideRemoteConfigHelper(module);
  }

  public static RemoteConfigHelperFactory create(AppModule module) {
    return new RemoteConfigHelperFactory(module);
  }

  public static RemoteConfigHelper provideRemoteConfigHelper(AppModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideRemoteConfigHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
