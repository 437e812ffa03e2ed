/*
 * Builds a Retrofit per get() from the injected OkHttpClient and AppConfig, with Moshi converters
 * and RxJava 2 call adapters; its base URL is the config value under key_jff_base_url, with the
 * JFF_BASE_URL resource string as the fallback argument.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class JustForFunRetrofitFactory
  implements Factory
{
  private final JustForFunNetworkModule module;
  private final Provider<AppConfig> configProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public JustForFunRetrofitFactory(JustForFunNetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider)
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
    // RxJava2CallAdapterFactory.create() makes synchronous adapters, so calls run on whatever
    // thread subscribes; a base URL without a trailing '/' makes baseUrl throw
    // IllegalArgumentException.
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .baseUrl(appConfig.config.getString("key_jff_base_url", appConfig.context.getString(R.string.JFF_BASE_URL))).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
