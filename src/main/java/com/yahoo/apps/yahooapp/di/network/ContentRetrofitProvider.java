/*
 * Creates a new Retrofit on each get for content calls, combining the injected OkHttpClient with
 * Moshi body conversion and RxJava 2 call adapters.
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

public final class ContentRetrofitProvider implements Factory {
  private final ContentModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppConfig> configProvider;

  public ContentRetrofitProvider(ContentModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.configProvider = configProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig appConfig = configProvider.get();
    Retrofit retrofit = (new Retrofit.Builder())
            .client(okHttpClient)
            .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(appConfig.configStore.getString("key_content_base_url", appConfig.context.getString(R.string.CONTENT_BASE_URL)))
            .build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
