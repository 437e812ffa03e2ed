/*
 * Creates the VideoSearchApiService proxy on each get() from the Retrofit that the video search
 * factory provides, and fails with the given message on null.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.VideoSearchApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class VideoSearchApiFactory
  implements Factory
{
  private final VideoSearchModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public VideoSearchApiFactory(VideoSearchModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    // create returns a proxy that implements the requested interface, so the cast holds.
    Object service = retrofit.create(VideoSearchApiService.class);
    return Preconditions.checkNotNull((VideoSearchApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
