package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ChildUnitStore from AppModule.provideParentStateEngine, which takes the
 * SharedPreferencesHelper binding as input.
 */
public final class SignalerFactory implements Factory<ChildUnitStore> {
  private final AppModule module;

  private final Provider<SharedPreferencesHelper> deviceRepositoryProvider;

  public SignalerFactory(AppModule module,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public ChildUnitStore get() {
    // Each call looks up the helper and calls the module again. Nothing is cached in this class.
    return provideSignaler(module, deviceRepositoryProvider.get());
  }

  public static SignalerFactory create(AppModule module,
      Provider<SharedPreferencesHelper> deviceRepositoryProvider) {
    return new SignalerFactory(module, deviceRepositoryProvider);
  }

  public static ChildUnitStore provideSignaler(AppModule instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideParentStateEngine(sharedPreferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
