package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.NightModeStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies NightModeStore from AppModule.provideChildStateEngine, which takes the
 * SharedPreferencesHelper binding as input.
 */
public final class ChannelConfigFactory implements Factory<NightModeStore> {
  private final AppModule module;

  private final Provider<SharedPreferencesHelper> deviceRepositoryProvider;

  public ChannelConfigFactory(AppModule module,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public NightModeStore get() {
    // Each call looks up the helper and calls the module again. Nothing is cached in this class.
    return provideChannelConfig(module, deviceRepositoryProvider.get());
  }

  public static ChannelConfigFactory create(AppModule module,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider) {
    return new ChannelConfigFactory(module, deviceRepositoryProvider);
  }

  public static NightModeStore provideChannelConfig(AppModule instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideChildStateEngine(sharedPreferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
