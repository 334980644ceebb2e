package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.UtilsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies UtilsHelper from AppModule.provideResourceHelper, with no input but the module.
 */
public final class DeviceInfoFactory implements Factory<UtilsHelper> {
  private final AppModule module;

  public DeviceInfoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UtilsHelper get() {
    return provideDeviceInfo(module);
  }

  public static DeviceInfoFactory create(AppModule module) {
    return new DeviceInfoFactory(module);
  }

  public static UtilsHelper provideDeviceInfo(AppModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideResourceHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
