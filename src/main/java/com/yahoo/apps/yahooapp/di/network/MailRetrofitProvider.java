/*
 * Dagger factory that builds the Retrofit used for MailApiService calls. It pairs the injected
 * OkHttpClient with Moshi conversion, RxJava 2 call adaptation and a base URL read from string
 * resources.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MailRetrofitProvider implements Factory<Retrofit> {
  private final MailServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MailRetrofitProvider(MailServiceModule module, Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Both dependencies are resolved on every get(), so each call yields a new Retrofit bound to
    // whatever client the provider returns at that moment.
    Context context = contextProvider.get();

    OkHttpClient okHttpClient = okHttpClientProvider.get();
    // The base URL comes from the MAIL_BASE_URL resource. baseUrl() throws
    // IllegalArgumentException if a URL with path segments lacks a trailing slash.
    Retrofit retrofit = (new Retrofit.Builder()).
        client(okHttpClient).
        addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).
        addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).
        baseUrl(context.getString(R.string.MAIL_BASE_URL)).
        build();

    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides " +
        "method");
  }
}
