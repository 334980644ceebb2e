/*
 * Obtains the OkHttpClient from RestModule.provideOkHttpClient, which has no inputs, and fails
 * fast with a NullPointerException if the module yields null.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies okhttp3.OkHttpClient from RestModule. RetrofitFactory takes the same type as its input.
 */
public final class HttpClientFactory implements Factory<okhttp3.OkHttpClient> {
  private final RestModule module;

  public HttpClientFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Nothing is cached, so every request for a client reaches the module method.
    return provideHttpClient(module);
  }

  public static HttpClientFactory create(RestModule module) {
    return new HttpClientFactory(module);
  }

  public static okhttp3.OkHttpClient provideHttpClient(RestModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
