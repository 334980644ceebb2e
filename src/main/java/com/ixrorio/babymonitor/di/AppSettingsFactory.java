package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.RemoteConfigHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RemoteConfigHelper from AppModule.provideAppConfig, with no input but the module.
 */
public final class AppSettingsFactory implements Factory<RemoteConfigHelper> {
  private final AppModule module;

  public AppSettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfigHelper get() {
    return provideAppSettings(module);
  }

  public static AppSettingsFactory create(AppModule module) {
    return new AppSettingsFactory(module);
  }

  public static RemoteConfigHelper provideAppSettings(AppModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
