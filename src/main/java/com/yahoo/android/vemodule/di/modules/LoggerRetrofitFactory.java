/*
 * Creates the logger Retrofit client by passing an OkHttpClient and a TrustKit flag to
 * NetworkModule.createLoggerRetrofit, which targets the configured log URI's host and pins
 * certificates when the flag is true.
 */
package com.yahoo.android.vemodule.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class LoggerRetrofitFactory implements Factory<Retrofit>
{
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Unboxed when passed to createLoggerRetrofit, so a null from this provider throws.
   */
  private final Provider<Boolean> trustKitEnabledProvider;

  public LoggerRetrofitFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Boolean> trustKitEnabledProvider)
  {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.trustKitEnabledProvider = trustKitEnabledProvider;
  }

  @Override
  public final Retrofit get()
  {
    return Preconditions.checkNotNull(NetworkModule.createLoggerRetrofit(okHttpClientProvider.get(), trustKitEnabledProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
