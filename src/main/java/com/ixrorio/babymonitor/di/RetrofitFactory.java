package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies Retrofit, built by RestModule from the OkHttpClient binding.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
  private final RestModule module;

  private final Provider<okhttp3.OkHttpClient> clientProvider;

  public RetrofitFactory(RestModule module, Provider<okhttp3.OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // The okhttp3.OkHttpClient is resolved on every call, so this class does not reuse a Retrofit.
    return provideRetrofit(module, clientProvider.get());
  }

  public static RetrofitFactory create(RestModule module, Provider<okhttp3.OkHttpClient> clientProvider) {
    return new RetrofitFactory(module, clientProvider);
  }

  public static Retrofit provideRetrofit(RestModule instance, okhttp3.OkHttpClient
      okHttpClient) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
