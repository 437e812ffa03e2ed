/*
 * Produces the logger API by asking its provider for a Retrofit instance and having
 * NetworkModule.createLoggerApi create the VELoggerApi implementation from it, so base URL and
 * converters come from that Retrofit.
 */
package com.yahoo.android.vemodule.di.modules;

import com.yahoo.android.vemodule.networking.VELoggerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoggerApiFactory implements Factory<VELoggerApi>
{
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public LoggerApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final VELoggerApi get()
  {
    return Preconditions.checkNotNull(NetworkModule.createLoggerApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
