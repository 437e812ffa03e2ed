/*
 * Dagger factory that builds the Retrofit for NflApiService from the injected OkHttpClient, Moshi
 * conversion, RxJava 2 call adaptation and a base URL looked up in the app config. Because the
 * constructor is private, construction goes through the static create().
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NflRetrofitProvider implements Factory<Retrofit> {
  private final NflModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppConfig> yahooAppConfigProvider;

  private NflRetrofitProvider(NflModule nflModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider) {
    this.module = nflModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.yahooAppConfigProvider = yahooAppConfigProvider;
  }

  public static NflRetrofitProvider create(NflModule nflModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider) {
    return new NflRetrofitProvider(nflModule, okHttpClientProvider, yahooAppConfigProvider);
  }

  @Override
  public Retrofit get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig yahooAppConfig = yahooAppConfigProvider.get();

    // The base URL is read under key_nfl_team_base_url, with the NFL_TEAM_BASE_URL resource passed
    // as the default argument; both lookups run on every get().
    Retrofit retrofit = (new Retrofit.Builder()).client(okHttpClient).
        addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).
        addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).
        baseUrl(yahooAppConfig.config.getString("key_nfl_team_base_url", yahooAppConfig.context.getString(R.string.NFL_TEAM_BASE_URL))).
        build();

    // A new Retrofit is built on each call, so callers that want a single instance must cache it
    // themselves.
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
