/*
 * Dagger factory for BookmarksApiService: each get call asks the injected Retrofit for a proxy
 * implementing that interface and throws NullPointerException rather than return null.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.BookmarksApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class BookmarksApiServiceProvider implements Factory {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BookmarksApiServiceProvider(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    Retrofit retrofit = retrofitProvider.get();

    // Retrofit throws IllegalArgumentException here if BookmarksApiService is not an interface.
    Object service = retrofit.create(BookmarksApiService.class);

    return Preconditions.checkNotNull((BookmarksApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
