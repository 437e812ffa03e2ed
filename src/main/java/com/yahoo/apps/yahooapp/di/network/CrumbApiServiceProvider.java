/*
 * Dagger factory for CrumbApiService: get turns the provided Retrofit into a proxy for that
 * interface and throws NullPointerException with a fixed message instead of returning null.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.CrumbApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class CrumbApiServiceProvider implements Factory {
  private final CrumbModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CrumbApiServiceProvider(CrumbModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    Retrofit retrofit = retrofitProvider.get();

    // The resulting proxy sends its requests through the OkHttpClient and base URL held by that
    // Retrofit.
    Object service = retrofit.create(CrumbApiService.class);

    return Preconditions.checkNotNull((CrumbApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
