/*
 * Wraps AppModule's utils-helper method as a Dagger Factory. get() forwards the stored module to
 * the static provide method, which throws instead of returning null.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.prefs.UtilsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies UtilsHelper from AppModule.provideUtilsHelper, with no input but the module.
 */
public final class UtilsHelperFactory implements Factory<UtilsHelper> {
  private final AppModule module;

  public UtilsHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UtilsHelper get() {
    // The module is called on every get(), and nothing is stored here.
    return provideUtilsHelper(module);
  }

  public static UtilsHelperFactory create(AppModule module) {
    return new UtilsHelperFactory(module);
  }

  public static UtilsHelper provideUtilsHelper(AppModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideUtilsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
