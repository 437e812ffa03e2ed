/*
 * Turns the injected Retrofit into a TopicsManagementApiService proxy via retrofit.create. It
 * fails with the given message if the result is null.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TopicsApiFactory
  implements Factory
{
  private final TopicsModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public TopicsApiFactory(TopicsModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    // create returns a dynamic proxy, and each call on it becomes an HTTP request through this
    // Retrofit's client and base URL.
    Object service = retrofit.create(TopicsManagementApiService.class);
    return Preconditions.checkNotNull((TopicsManagementApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
