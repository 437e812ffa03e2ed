/*
 * Assembles the HTTP client by resolving a Context and a logging interceptor from providers and
 * handing both to NetworkModule.createOkHttpClient, which adds a 10 MiB (1024 * 1024 * 10 bytes)
 * disk cache under the app cache directory.
 */
package com.yahoo.android.vemodule.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient>
{
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public OkHttpClientFactory(NetworkModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider)
  {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public final OkHttpClient get()
  {
    // Both providers are queried on every call, so each get() builds a client with a new Cache
    // object over the same directory.
    return Preconditions.checkNotNull(NetworkModule.createOkHttpClient(contextProvider.get(), loggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
