/*
 * Holds one Provider for each argument of LocationNetworkModule.provideOkHttpClient and resolves
 * all four each time get() runs, so every client is built from the current context and builder
 * holder.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Dagger factory for the OkHttpClient that LocationNetworkModule builds.
 */
public final class LocationOkHttpClientProvider implements Factory<OkHttpClient> {
  private final LocationNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;

  private final Provider<PendingRequests> interceptorsProvider;

  public LocationOkHttpClientProvider(LocationNetworkModule module, Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider,
      Provider<PendingRequests> interceptorsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    // The resulting client adds the cookie and user-agent interceptor before the OAuth signing
    // interceptor. OkHttp runs application interceptors in the order they were added, so signing
    // happens on a request that already carries those headers. A null result makes checkNotNull
    // throw a NullPointerException with this message.
    return Preconditions.checkNotNull(LocationNetworkModule.provideOkHttpClient(contextProvider.get(), loggingInterceptorProvider.get(), httpClientBuilderFactoryProvider.get(), interceptorsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
