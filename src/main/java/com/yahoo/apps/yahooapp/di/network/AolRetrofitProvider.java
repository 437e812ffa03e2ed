/*
 * Builds a Retrofit for AOL calls on each get call, over the injected OkHttpClient, with Moshi for
 * bodies, RxJava 2 call adapters and a base URL chosen through AppConfig.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class AolRetrofitProvider implements Factory {
  private final AolModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppConfig> configProvider;

  private AolRetrofitProvider(AolModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppConfig> configProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.configProvider = configProvider;
  }

  public static AolRetrofitProvider create(AolModule module,
     Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider) {
    return new AolRetrofitProvider(module, okHttpClientProvider, configProvider);
  }

  @Override
  public final Object get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig appConfig = configProvider.get();
    // The base URL is looked up in configStore under key_aol_base_url, with the AOL_BASE_URL
    // resource passed as the second argument; Java evaluates that argument first, so the resource
    // is read on every call even when the key holds a value. Retrofit throws
    // IllegalArgumentException at baseUrl for a malformed URL or one whose path does not end in a
    // slash.
    Retrofit retrofit = (new Retrofit.Builder()).client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).baseUrl(appConfig.configStore.getString("key_aol_base_url", appConfig.context.getString(R.string.AOL_BASE_URL))).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
