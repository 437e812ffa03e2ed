/*
 * Dagger factory that turns the Retrofit from its provider into a LocationApiService through
 * LocationNetworkModule.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.LocationApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class LocationApiServiceProvider implements Factory<LocationApiService> {
  private final LocationNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public LocationApiServiceProvider(LocationNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LocationApiService get() {
    // The Retrofit is fetched on each call, and provideLocationApiService asks it to create a
    // proxy implementation of the service interface.
    return Preconditions.checkNotNull(LocationNetworkModule.provideLocationApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
