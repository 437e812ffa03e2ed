/*
 * Builds a new Retrofit for bookmark calls on each get: the injected OkHttpClient, Moshi
 * conversion, RxJava 2 call adaptation and a base URL chosen through AppConfig.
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

public final class BookmarksRetrofitProvider implements Factory {
  private final NetworkModule module;

  private final Provider<AppConfig> configProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public BookmarksRetrofitProvider(NetworkModule module, Provider<AppConfig> configProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    AppConfig appConfig = configProvider.get();
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    // The URL is looked up in configStore under key_bookmarks_base_url, with the
    // BOOKMARKS_BASE_URL resource given as the second argument and resolved on every call. A value
    // that fails Retrofit's checks, such as one missing its trailing slash, makes baseUrl throw
    // IllegalArgumentException before build is reached.
    Retrofit retrofit = (new Retrofit.Builder())
            .client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(appConfig.configStore.getString("key_bookmarks_base_url",
            appConfig.context.getString(R.string.BOOKMARKS_BASE_URL)))
            .build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
