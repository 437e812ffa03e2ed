/*
 * Stores one Provider for the context and one for the OkHttpClient, resolves both on each get()
 * and passes them to LocationNetworkModule.provideRetrofit.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for the Retrofit instance that LocationNetworkModule builds.
 */
public final class RetrofitProvider implements Factory<Retrofit> {
  private final LocationNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitProvider(LocationNetworkModule module, Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The module points this Retrofit at the NEWS_BASE_URL resource and adds Moshi conversion and
    // RxJava 2 call adaptation; a new instance is built on each call.
    return Preconditions.checkNotNull(LocationNetworkModule.provideRetrofit(contextProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
