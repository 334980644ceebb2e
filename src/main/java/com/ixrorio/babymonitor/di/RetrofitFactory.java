package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies Retrofit, built by RestModule from the k.b0 binding.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
  private final RestModule module;

  private final Provider<k.b0> clientProvider;

  public RetrofitFactory(RestModule module, Provider<k.b0> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // The k.b0 is resolved on every call, so this class does not reuse a Retrofit.
    return provideRetrofit(module, clientProvider.get());
  }

  public static RetrofitFactory create(RestModule module, Provider<k.b0> clientProvider) {
    return new RetrofitFactory(module, clientProvider);
  }

  public static Retrofit provideRetrofit(RestModule instance, k.b0
      okHttpClient) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
