/*
 * Builds the OkHttpClient used for topics requests. Each get() resolves its four providers and
 * takes the process-wide Cache kept by ProvideDefaultOkHttpClientFactory.getSharedCache. It then
 * starts from OkHttpClientHolder.newBuilder() and adds a TopicsCookieInterceptor, so every request
 * carries the account cookie, crumb and User-Agent headers. A new client is built on each call,
 * while the disk cache under getCacheDir() stays the same object across all clients that use
 * getSharedCache.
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

public final class ProvideTopicsOkHttpClientFactory
  implements Factory
{
  private final TopicsModule module;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final Provider<PendingRequests> interceptorsProvider;
  
  public ProvideTopicsOkHttpClientFactory(TopicsModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider, Provider<PendingRequests> interceptorsProvider)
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
    // 10485760 bytes = 10 × 1024 × 1024. This is the one Cache the clients
    // built here share over getCacheDir().
    Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(context.getCacheDir(), 10485760L);
    // Whatever builder newBuilder() returns gets TopicsCookieInterceptor and the shared Cache
    // object. Responses stored by this client therefore land in the same disk cache that the
    // default, video search and weather clients use.
    OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder().addInterceptor(new TopicsCookieInterceptor(context)).cache(cache);
    AppUtils.Companion helpers = AppUtils.Companion;
    OkHttpClient client = builder.build();
    return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
  }
}
