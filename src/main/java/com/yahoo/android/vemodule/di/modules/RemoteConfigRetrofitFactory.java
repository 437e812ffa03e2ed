/*
 * Builds the Retrofit client for remote config by passing the provided OkHttpClient to
 * NetworkModule.createRemoteConfigRetrofit, whose base URL comes from a string resource; unlike
 * the schedule and logger factories, it takes no TrustKit flag.
 */
package com.yahoo.android.vemodule.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RemoteConfigRetrofitFactory implements Factory<Retrofit>
{
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RemoteConfigRetrofitFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Retrofit get()
  {
    return Preconditions.checkNotNull(NetworkModule.createRemoteConfigRetrofit(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
