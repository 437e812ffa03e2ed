/*
 * Dagger factory for CouponsApiService: get asks the provided Retrofit for an implementation of
 * the interface and guards against a null result with Preconditions.checkNotNull.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.CouponsApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class CouponsApiServiceProvider implements Factory {
  private final CouponsModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CouponsApiServiceProvider(CouponsModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    Retrofit retrofit = retrofitProvider.get();

    // A later get call creates another proxy; this factory keeps nothing between calls.
    Object service = retrofit.create(CouponsApiService.class);

    return Preconditions.checkNotNull((CouponsApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
