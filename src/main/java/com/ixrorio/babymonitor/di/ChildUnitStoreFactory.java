/*
 * Lets Dagger obtain ChildUnitStore through AppModule. create or the constructor keeps the module
 * and the preferences provider. Each get() pulls a SharedPreferencesHelper and passes it, with the
 * module, to the static provide method, which calls the module and rejects a null result.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import com.ixrorio.babymonitor.datasource.ChildUnitStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ChildUnitStore from AppModule.provideChildUnitStore, which takes the
 * SharedPreferencesHelper binding as input.
 */
public final class ChildUnitStoreFactory implements Factory<ChildUnitStore> {
  private final AppModule module;

  private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

  public ChildUnitStoreFactory(AppModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    this.module = module;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public ChildUnitStore get() {
    // The preferences provider is resolved on every call. Any reuse of one store across calls
    // comes from the module method or the provider's scope, never from this factory.
    return provideChildUnitStore(module, sharedPreferencesHelperProvider.get());
  }

  public static ChildUnitStoreFactory create(AppModule module,
      Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
    return new ChildUnitStoreFactory(module, sharedPreferencesHelperProvider);
  }

  public static ChildUnitStore provideChildUnitStore(AppModule instance,
      SharedPreferencesHelper sharedPreferencesHelper) {
    // A null from the module method becomes a NullPointerException carrying this message, instead
    // of a null store reaching the caller.
    return Preconditions.checkNotNull(instance.provideChildUnitStore(sharedPreferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
