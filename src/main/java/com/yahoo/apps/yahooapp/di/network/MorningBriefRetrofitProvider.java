/*
 * Dagger factory that builds the Retrofit for MorningBriefApiService. It combines the injected
 * OkHttpClient with Moshi conversion, RxJava 2 call adaptation and a base URL looked up in the app
 * config.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MorningBriefRetrofitProvider implements Factory<Retrofit> {
  private final MorningBriefModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppConfig> yahooAppConfigProvider;

  public MorningBriefRetrofitProvider(MorningBriefModule morningBriefModule,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider) {
    this.module = morningBriefModule;
    this.okHttpClientProvider = okHttpClientProvider;
    this.yahooAppConfigProvider = yahooAppConfigProvider;
  }

  @Override
  public Retrofit get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    AppConfig yahooAppConfig = yahooAppConfigProvider.get();

    // The URL is looked up under key_morning_brief_base_url, with the MORNING_BRIEF_BASE_URL
    // resource passed as the default argument. That resource is read on every call, even when the
    // config holds a value. A changed config value affects only Retrofit instances built after the
    // change.
    Retrofit retrofit = (new Retrofit.Builder()).
        client(okHttpClient).
        addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).
        addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).
        baseUrl(yahooAppConfig.config.getString("key_morning_brief_base_url", yahooAppConfig.context.getString(R.string.MORNING_BRIEF_BASE_URL))).
        build();

    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides " +
        "method");
  }
}
