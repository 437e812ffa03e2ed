/*
 * Assembles the web search Retrofit instance on each get(). It resolves a context and an HTTP
 * client from providers, then layers Moshi JSON conversion and RxJava 2 call adaptation over that
 * client.
 */
package com.yahoo.apps.yahooapp.di.network;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

/**
 * Provides the retrofit2.Retrofit instance for web search, built on the injected okhttp3.OkHttpClient client. The base URL
 * comes from the WEB_SEARCH_BASE_URL string resource.
 */
public final class WebSearchRetrofitFactory implements dagger.internal.Factory
{
  private final WebSearchUtil module;
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider;
  
  /**
   * Keeps the providers unresolved, so the context and client are fetched anew on every get().
   */
  public WebSearchRetrofitFactory(WebSearchUtil module,
  javax.inject.Provider<Context> contextProvider,
  javax.inject.Provider<okhttp3.OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  
  @Override
  public final Object get() {
    Context context = this.contextProvider.get();
    okhttp3.OkHttpClient okHttpClient = this.okHttpClientProvider.get();
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(okHttpClient, "okHttpClient");
    // Retrofit throws here if the base URL resource does not parse as an HTTP URL, or if its path
    // does not end in a slash.
    retrofit2.Retrofit retrofitInstance = new retrofit2.Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
        .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .baseUrl(context.getString(com.yahoo.apps.yahooapp.R.string.WEB_SEARCH_BASE_URL))
        .build();
    Intrinsics.checkExpressionValueIsNotNull(retrofitInstance, "Retrofit.Builder()\n     …RL))\n            .build()");
    // The null guard is what the Dagger Factory contract requires, and the cast narrows the Object
    // return.
    return (retrofit2.Retrofit) dagger.internal.Preconditions.checkNotNull(
        retrofitInstance, "Cannot return null from a non-@Nullable @Provides method");

  }
}
