/*
 * Dagger factory that creates an NflApiService from the Retrofit its provider supplies. Because
 * the constructor is private, instances come only from the static create() method.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.NflApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class NflApiServiceProvider implements Factory<NflApiService> {
  private final NflModule module;

  private final Provider<Retrofit> retrofitProvider;

  private NflApiServiceProvider(NflModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static NflApiServiceProvider create(NflModule nflModule,
      Provider<Retrofit> retrofitProvider) {
    return new NflApiServiceProvider(nflModule, retrofitProvider);
  }

  @Override
  public NflApiService get() {
    Retrofit retrofit = retrofitProvider.get();
    // Each call resolves the Retrofit anew and asks it for a proxy of the service interface, which
    // is then cast back from Object.
    Object obj = retrofit.create(NflApiService.class);
    return Preconditions.checkNotNull((NflApiService)obj, "Cannot return null from a non-@Nullable @Provides method");
  }
}
