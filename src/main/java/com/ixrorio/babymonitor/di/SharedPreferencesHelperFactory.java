/*
 * Supplies the SharedPreferencesHelper from AppModule.provideSharedPreferencesHelper, which takes
 * no inputs, and throws a NullPointerException if the module returns null.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesHelperFactory implements Factory<SharedPreferencesHelper> {
  private final AppModule module;

  public SharedPreferencesHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesHelper get() {
    // The module is called on every request, since this class holds only the module reference and
    // caches no helper.
    return provideSharedPreferencesHelper(module);
  }

  public static SharedPreferencesHelperFactory create(AppModule module) {
    return new SharedPreferencesHelperFactory(module);
  }

  public static SharedPreferencesHelper provideSharedPreferencesHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSharedPreferencesHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
