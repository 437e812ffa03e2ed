/*
 * Creates the schedule API: each get() obtains a Retrofit from the injected provider and passes it
 * to NetworkModule.createScheduleApi, which returns a VEScheduleApi bound to that Retrofit's base
 * URL and converters.
 */
package com.yahoo.android.vemodule.di.modules;

import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ScheduleApiFactory implements Factory<VEScheduleApi>
{
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ScheduleApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final VEScheduleApi get()
  {
    return Preconditions.checkNotNull(NetworkModule.createScheduleApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
