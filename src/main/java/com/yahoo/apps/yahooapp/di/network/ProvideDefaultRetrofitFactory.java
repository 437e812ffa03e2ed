/*
 * Builds a Retrofit instance from an injected OkHttpClient and the proxy base URL that AppConfig
 * supplies. get() resolves both providers first. It then assembles a new Retrofit with Moshi JSON
 * conversion and RxJava 2 call adaptation, so each call yields a separate Retrofit bound to
 * whatever client the provider returns at that moment.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideDefaultRetrofitFactory
  implements Factory
{
  private final DefaultNetworkModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<AppConfig> yahooAppConfigProvider;
  
  public ProvideDefaultRetrofitFactory(DefaultNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider)
  {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.yahooAppConfigProvider = yahooAppConfigProvider;
  }
  
  @Override
  public final Object get()
  {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig yahooAppConfig = yahooAppConfigProvider.get();
    // Retrofit rejects a base URL whose path does not end in a slash, so getGravitonProxyBaseUrl()
    // must return one that ends in /.
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).baseUrl(yahooAppConfig.getGravitonProxyBaseUrl()).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
