/*
 * Builds a new Retrofit on each get for crumb calls, with the injected OkHttpClient, Moshi
 * converters and RxJava 2 call adapters.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CrumbRetrofitProvider implements Factory {
  private final CrumbModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppConfig> configProvider;

  public CrumbRetrofitProvider(CrumbModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.configProvider = configProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig appConfig = configProvider.get();
    // The base URL comes from AppConfig.getGravitonHomeBaseUrl rather than a configStore key read
    // here, so any override logic lives in AppConfig; Retrofit throws IllegalArgumentException at
    // baseUrl for a value that is malformed or lacks a trailing slash.
    Retrofit retrofit = (new Retrofit.Builder())
            .client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(appConfig.getGravitonHomeBaseUrl())
            .build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
