/*
 * Hands the injected Retrofit to WeatherModule.provideWeatherApiService and rejects a null service
 * with the given message.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class WeatherApiFactory
  implements Factory
{
  private final WeatherModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public WeatherApiFactory(WeatherModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  @Override
  public final Object get()
  {
    // retrofitProvider.get() runs on every call, so the service is bound to whichever Retrofit the
    // provider returns at that time.
    return Preconditions.checkNotNull(WeatherModule.provideWeatherApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
