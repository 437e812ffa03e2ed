/*
 * Dagger factory for ContentApiService: each get call pulls a Retrofit from its provider and
 * returns the proxy Retrofit creates for that interface.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ContentApiServiceProvider implements Factory {
  private final ContentModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ContentApiServiceProvider(ContentModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    Retrofit retrofit = retrofitProvider.get();

    // The proxy's calls go through the base URL, client and converters of whichever Retrofit the
    // provider supplied.
    Object service = retrofit.create(ContentApiService.class);

    //noinspection ConstantConditions
    return Preconditions.checkNotNull((ContentApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
