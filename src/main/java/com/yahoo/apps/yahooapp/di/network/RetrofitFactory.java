/*
 * Each get() builds a Retrofit over the injected OkHttpClient with Moshi conversion, RxJava 2 call
 * adapters and appConfig.getBaseUrl() as the base URL; it matches InsightsRetrofitFactory but is
 * tied to FinanceNetworkModule.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory
  implements Factory
{
  private final FinanceNetworkModule module;
  private final Provider<AppConfig> configProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public RetrofitFactory(FinanceNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider)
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
    // Settings take effect only at build(), so their order is free; build() throws
    // IllegalStateException when no base URL was set, and baseUrl rejects a value lacking a
    // trailing '/'.
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).baseUrl(appConfig.getBaseUrl()).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
