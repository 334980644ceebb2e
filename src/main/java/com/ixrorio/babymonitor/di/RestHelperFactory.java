/*
 * Supplies a RestHelper by resolving a Retrofit from its provider and giving it to
 * RestModule.provideRestHelper, and throws a NullPointerException if the module returns null.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.model.network.RestHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RestHelperFactory implements Factory<RestHelper> {
  private final RestModule module;

  /**
   * Read only inside get(), so Retrofit is looked up when a helper is requested, not when this
   * factory is built.
   */
  private final Provider<Retrofit> retrofitProvider;

  public RestHelperFactory(RestModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RestHelper get() {
    // Nothing is cached, so each call resolves Retrofit again and asks the module again.
    return provideRestHelper(module, retrofitProvider.get());
  }

  public static RestHelperFactory create(RestModule module, Provider<Retrofit> retrofitProvider) {
    return new RestHelperFactory(module, retrofitProvider);
  }

  public static RestHelper provideRestHelper(RestModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideRestHelper(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
