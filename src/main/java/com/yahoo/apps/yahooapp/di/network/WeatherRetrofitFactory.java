/*
 * Builds the weather Retrofit on each get() by passing the context and the injected OkHttpClient
 * to WeatherModule.provideWeatherRetrofit.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class WeatherRetrofitFactory
  implements Factory
{
  private final WeatherModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public WeatherRetrofitFactory(WeatherModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider)
  {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  
  @Override
  public final Object get()
  {
    // The context is needed only to read the WEATHER_BASE_URL resource inside the module method. A
    // null result fails with the given message.
    return Preconditions.checkNotNull(WeatherModule.provideWeatherRetrofit(contextProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
