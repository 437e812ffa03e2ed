/*
 * Dagger factory that yields an OkHttpClient from HttpClientModule. Each of the four inputs comes
 * from its own Provider and is resolved only when get() runs, not when the factory is constructed,
 * so nothing is fetched until a client is actually requested.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClientOkHttpProvider implements Factory<OkHttpClient> {
  private final HttpClientModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;

  private final Provider<PendingRequests> interceptorsProvider;

  public HttpClientOkHttpProvider(HttpClientModule httpClientModule,
                                  Provider<Context> contextProvider,
                                  Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
                                  Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider,
                                  Provider<PendingRequests> interceptorsProvider)
  {
    this.module = httpClientModule;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every call builds a fresh client with its own builder and interceptor, so a caller that
    // needs one shared instance must scope or cache it above this factory. A null result would
    // raise a NullPointerException carrying the given message.
    return Preconditions.checkNotNull(
            HttpClientModule.provideOkHttpClient(contextProvider.get(), loggingInterceptorProvider.get(),
                    httpClientBuilderFactoryProvider.get(), interceptorsProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
