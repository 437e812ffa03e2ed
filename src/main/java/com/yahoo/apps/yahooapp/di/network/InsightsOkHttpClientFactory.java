/*
 * Assembles the OkHttpClient for the Insights graph: a builder from the injected
 * OkHttpClientHolder gets CookieAndUserAgentInterceptor and a cache from
 * ProvideDefaultOkHttpClientFactory, then is built. The cache directory comes from the injected
 * Context, and the same Context feeds the interceptor's User-Agent lookup.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class InsightsOkHttpClientFactory
  implements Factory
{
  private final InsightsNetworkModule module;
  /**
   * Source of the builder each client starts from; get() calls newBuilder() on it once per client.
   */
  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final Provider<PendingRequests> interceptorsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  
  public InsightsOkHttpClientFactory(InsightsNetworkModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider, Provider<PendingRequests> interceptorsProvider)
  {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }
  
  @Override
  public final Object get()
  {
    Context context = contextProvider.get();
    HttpLoggingInterceptor loggingInterceptor = loggingInterceptorProvider.get();
    OkHttpClientHolder httpClientBuilderFactory = httpClientBuilderFactoryProvider.get();
    PendingRequests interceptors = interceptorsProvider.get();
    // getSharedCache receives the app cache directory and 10485760, which is 10 × 1024 × 1024;
    // OkHttpClientFactory calls it with the same two values.
    Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(context.getCacheDir(), 10485760L);
    // As an application interceptor it runs before OkHttp consults the cache, so cache lookups and
    // network calls both see the rewritten Cookie and User-Agent headers.
    OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder().addInterceptor(new CookieAndUserAgentInterceptor(context)).cache(cache);
    AppUtils.Companion helpers = AppUtils.Companion;
    // A new client is built on every get(); the cache is the shared one.
    OkHttpClient okHttpClient = builder.build();
    return Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
