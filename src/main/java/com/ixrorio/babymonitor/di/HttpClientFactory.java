package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies k.b0 from RestModule. RetrofitFactory takes the same type as its input.
 */
public final class HttpClientFactory implements Factory<k.b0> {
  private final RestModule module;

  public HttpClientFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public k.b0 get() {
    return provideHttpClient(module);
  }

  public static HttpClientFactory create(RestModule module) {
    return new HttpClientFactory(module);
  }

  public static k.b0 provideHttpClient(RestModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
