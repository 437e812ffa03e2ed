/*
 * Dagger factory that creates a NewsApiService from the Retrofit its provider supplies, calling
 * Retrofit.create directly.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.NewsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class NewsApiServiceProvider implements Factory<NewsApiService> {
  private final NewsModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NewsApiServiceProvider(NewsModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NewsApiService get() {
    Retrofit retrofit = retrofitProvider.get();
    // The Retrofit is fetched on every get(), and create() returns a proxy whose methods become
    // HTTP calls on that Retrofit's client and base URL.
    Object obj = retrofit.create(NewsApiService.class);
    return Preconditions.checkNotNull((NewsApiService)obj, "Cannot return null from a non-@Nullable @Provides method");
  }
}
