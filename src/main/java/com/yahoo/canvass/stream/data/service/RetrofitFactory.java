/*
 * Creates the Retrofit instance by passing the base URL and the OkHttp client, each taken from its
 * provider at call time, to ServiceModule.buildRetrofit, and refuses a null result with a
 * NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;

public final class RetrofitFactory implements Factory {
  private final ServiceModule component;

  /**
   * Both providers are DoubleCheck-cached in the component, so every call here receives the same
   * URL and client.
   */
  private final Provider<HttpUrl> baseUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitFactory(ServiceModule component,
      Provider<HttpUrl> baseUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.component = component;
    this.baseUrlProvider = baseUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(ServiceModule.buildRetrofit(baseUrlProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
