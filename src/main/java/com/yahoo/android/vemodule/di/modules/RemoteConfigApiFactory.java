/*
 * Yields the remote config API service: get() takes a Retrofit from its provider and lets
 * NetworkModule.createRemoteConfigApi create a VERemoteConfigApiService from it, throwing if the
 * module returns null.
 */
package com.yahoo.android.vemodule.di.modules;

import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RemoteConfigApiFactory implements Factory<VERemoteConfigApiService>
{
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RemoteConfigApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final VERemoteConfigApiService get()
  {
    return Preconditions.checkNotNull(NetworkModule.createRemoteConfigApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
