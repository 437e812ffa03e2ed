/*
 * Each get() builds a Retrofit over the injected client with base URL appConfig.getBaseUrl(),
 * Moshi conversion and RxJava 2 adapters; unlike the horoscope, partner and JustForFun factories,
 * it reads no config key and no resource fallback.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class InsightsRetrofitFactory
  implements Factory
{
  private final InsightsNetworkModule module;
  private final Provider<AppConfig> configProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public InsightsRetrofitFactory(InsightsNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider)
  {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.configProvider = configProvider;
  }
  
  @Override
  public final Object get()
  {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig appConfig = configProvider.get();
    // baseUrl comes first, but builder calls only record settings until build(); getBaseUrl() must
    // yield a parseable URL ending in '/', or baseUrl throws IllegalArgumentException.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(appConfig.getBaseUrl()).client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
