package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the default OkHttpClient with a CookieAuthInterceptor and a disk cache in the app cache
 * directory. Each get() call creates a new client; the Cache is created once and shared
 * with the other clients built in this package.
 */
public final class ProvideDefaultOkHttpClientFactory
  implements Factory
{
  private final DefaultNetworkModule module;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final Provider<PendingRequests> interceptorsProvider;
  private static Cache sharedCache;
  
  /** The one Cache over the app cache directory; every client in this package shares it. */
  static synchronized Cache getSharedCache(File directory, long maxSize)
  {
    if (sharedCache == null) {
      sharedCache = new Cache(directory, maxSize);
    }
    return sharedCache;
  }
  
  public ProvideDefaultOkHttpClientFactory(DefaultNetworkModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider, Provider<PendingRequests> interceptorsProvider)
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
    // 10485760 bytes is 10 × 1024 × 1024, so the response cache is capped at 10 MiB.
    Cache cache = getSharedCache(context.getCacheDir(), 10485760L);
    OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder().addInterceptor(new CookieAuthInterceptor(context)).cache(cache);
    AppUtils.Companion helpers = AppUtils.Companion;
    OkHttpClient client = builder.build();
    // Preconditions.checkNotNull throws NullPointerException with this message rather than passing
    // null on to dependents.
    return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
  }
}
