/*
 * Supplies the AolApiService as a Dagger factory: each get call pulls a Retrofit from the injected
 * provider and asks it for an implementation of the service interface, throwing
 * NullPointerException rather than returning null.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.AolApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class AolApiServiceProvider implements Factory {
  private final AolModule module;

  private final Provider<Retrofit> retrofitProvider;

  private AolApiServiceProvider(AolModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static AolApiServiceProvider create(AolModule module,
     Provider<Retrofit> retrofitProvider) {
    return new AolApiServiceProvider(module, retrofitProvider);
  }

  @Override
  public final Object get() {
    Retrofit retrofit = retrofitProvider.get();

    // Retrofit builds a proxy whose methods become HTTP calls against that Retrofit's base URL.
    Object service = retrofit.create(AolApiService.class);

    return Preconditions.checkNotNull((AolApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
