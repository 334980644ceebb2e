/*
 * Lets Dagger obtain NightModeStore through AppModule. The module and the preferences provider are
 * kept. Each get() pulls a SharedPreferencesHelper and hands it to the static provide method,
 * which calls the module and throws if the result is null, rather than passing a null store on.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.NightModeStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies NightModeStore from AppModule.provideNightModeStore, which takes the
 * SharedPreferencesHelper binding as input.
 */
public final class NightModeStoreFactory implements Factory<NightModeStore> {
  private final AppModule module;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public NightModeStoreFactory(AppModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    this.module = module;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public NightModeStore get() {
    // The preferences provider is resolved anew on each call. This class caches nothing, so any
    // sharing of one store comes from the module method or the provider scope.
    return provideNightModeStore(module, sharedPreferencesHelperProvider.get());
  }

  public static NightModeStoreFactory create(AppModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new NightModeStoreFactory(module, sharedPreferencesHelperProvider);
  }

  public static NightModeStore provideNightModeStore(AppModule instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    // If provideNightModeStore returns null, a NullPointerException with this message is thrown
    // here.
    return Preconditions.checkNotNull(instance.provideNightModeStore(sharedPreferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
