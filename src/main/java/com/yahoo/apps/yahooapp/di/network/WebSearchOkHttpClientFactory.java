/*
 * Builds the web search HTTP client on demand. Each get() call pulls five inputs from their
 * providers, null-checks all of them, and then extends a builder from the holder with an
 * auth-header interceptor and a disk cache. The factory keeps no client of its own, so every get()
 * ends in a fresh build(). WebSearchRetrofitFactory consumes a provider of this same OkHttpClient
 * type.
 */
package com.yahoo.apps.yahooapp.di.network;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.io.File;

/**
 * Provides the okhttp3.OkHttpClient client for web search. It starts from the builder of the injected
 * OkHttpClientHolder, then adds WebSearchUtil.AuthHeaderInterceptor and a disk cache under the app's cache
 * directory.
 */
public final class WebSearchOkHttpClientFactory implements dagger.internal.Factory
{
  private final WebSearchUtil module;
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;
  private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider;
  private final javax.inject.Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final javax.inject.Provider<PendingRequests> interceptorsProvider;
  
  /**
   * Stores the module and the providers without calling them, so every dependency is resolved
   * lazily inside get().
   */
  public WebSearchOkHttpClientFactory(WebSearchUtil module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SharedPreferences> sharedPreferencesProvider,
      javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider,
      javax.inject.Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider,
      javax.inject.Provider<PendingRequests> interceptorsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }
  
  @Override
  public final Object get() {
    // Every provider is queried on each get() call, so a provider that creates new instances
    // yields fresh ones for each client.
    Context context = this.contextProvider.get();
    SharedPreferences sharedPreferences = this.sharedPreferencesProvider.get();
    okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = this.loggingInterceptorProvider.get();
    OkHttpClientHolder httpClientBuilderFactory = this.httpClientBuilderFactoryProvider.get();
    PendingRequests interceptors = this.interceptorsProvider.get();
    // The Kotlin checks throw, naming the parameter, if any provider returned null, and they run
    // before any cache or builder work starts.
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
    Intrinsics.checkParameterIsNotNull(loggingInterceptor, "loggingInterceptor");
    Intrinsics.checkParameterIsNotNull(httpClientBuilderFactory, "httpClientBuilderFactory");
    Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
    // The cache sits under the app's cache directory, which Android may clear when storage runs
    // low, so cached responses are not guaranteed to persist.
    File cacheDir = context.getCacheDir();
    // 10 MiB response cache
    okhttp3.Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, 10485760L);
    // addInterceptor registers an application interceptor, which OkHttp runs once per call before
    // the cache is consulted, rather than once per network request.
    okhttp3.OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder()
        .addInterceptor((okhttp3.Interceptor) new WebSearchUtil.AuthHeaderInterceptor(context, sharedPreferences))
        .cache(cache);
    AppUtils.Companion appUtils = AppUtils.Companion;
    okhttp3.OkHttpClient okHttpClient = builder.build();
    Intrinsics.checkExpressionValueIsNotNull(okHttpClient, "builder.build()");
    // Dagger's precondition turns a null build result into an exception with the standard
    // @Provides message, and the cast satisfies the Object-returning Factory signature.
    return (okhttp3.OkHttpClient) dagger.internal.Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
