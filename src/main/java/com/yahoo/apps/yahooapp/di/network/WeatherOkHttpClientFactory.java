/*
 * Supplies the weather OkHttpClient by resolving all four providers and passing them straight to
 * WeatherModule.provideWeatherOkHttpClient. Each get() yields a new client with its own OAuth
 * consumer. Its disk cache is the shared Cache from ProvideDefaultOkHttpClientFactory, the same
 * object the other clients use.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Delegates to WeatherModule.provideWeatherOkHttpClient. That method builds a new client, with its
 * own se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer instance and 10 MiB cache, on every get().
 */
public final class WeatherOkHttpClientFactory
  implements Factory
{
  private final WeatherModule module;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final Provider<PendingRequests> interceptorsProvider;
  
  public WeatherOkHttpClientFactory(WeatherModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider, Provider<PendingRequests> interceptorsProvider)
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
    // The providers resolve left to right, starting with the context. A null client from the
    // module method fails here with the given message.
    return Preconditions.checkNotNull(WeatherModule.provideWeatherOkHttpClient(contextProvider.get(), loggingInterceptorProvider.get(), httpClientBuilderFactoryProvider.get(), interceptorsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
