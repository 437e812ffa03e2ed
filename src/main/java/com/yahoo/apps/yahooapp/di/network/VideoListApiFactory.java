/*
 * Creates the VideoListApiService proxy from the injected Retrofit on each get(), and rejects a
 * null result with the given message.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.VideoListApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class VideoListApiFactory
  implements Factory
{
  private final VideoListModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  private VideoListApiFactory(VideoListModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  /**
   * The constructor is private, so instances come only from this static method, which forwards
   * both arguments unchanged.
   */
  public static VideoListApiFactory create(VideoListModule module, Provider<Retrofit> retrofitProvider)
  {
    return new VideoListApiFactory(module, retrofitProvider);
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    // The proxy issues its requests through the Retrofit resolved just above.
    Object service = retrofit.create(VideoListApiService.class);
    return Preconditions.checkNotNull((VideoListApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
