/*
 * Builds the Retrofit for topics calls from the injected OkHttpClient and AppConfig's home base
 * URL. It matches the default Retrofit factory step for step, with Moshi conversion and RxJava 2
 * adapters, except that getGravitonHomeBaseUrl() is the base. A new Retrofit is made on each
 * get().
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideTopicsRetrofitFactory
  implements Factory
{
  private final TopicsModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<AppConfig> yahooAppConfigProvider;
  
  public ProvideTopicsRetrofitFactory(TopicsModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider)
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
    // The client passed here is whatever Provider<OkHttpClient> supplies, and the base URL must
    // end in a slash or Retrofit throws.
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).baseUrl(yahooAppConfig.getGravitonHomeBaseUrl()).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
