package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;

/**
 * Delegates to ServiceModule.buildRetrofit with the value from the first provider and the client
 * from the second. Both are resolved on every call, and a null result throws.
 */
public final class RetrofitFactory implements Factory {
  private final ServiceModule component;

  private final Provider<HttpUrl> okHttpClientProvider;

  private final Provider<OkHttpClient> okHttpClient;

  public RetrofitFactory(ServiceModule component,
      Provider<HttpUrl> okHttpClientProvider,
      Provider<OkHttpClient> okHttpClient) {
    this.component = component;
    this.okHttpClientProvider = okHttpClientProvider;
    this.okHttpClient = okHttpClient;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(ServiceModule.buildRetrofit(okHttpClientProvider.get(), okHttpClient.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
