/*
 * Dagger factory that turns the Retrofit from its provider into a MorningBriefApiService by
 * calling Retrofit.create itself.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.MorningBriefApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class MorningBriefApiServiceProvider implements Factory<MorningBriefApiService> {
  private final MorningBriefModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MorningBriefApiServiceProvider(MorningBriefModule morningBriefModule,
      Provider<Retrofit> retrofitProvider) {
    this.module = morningBriefModule;
    this.retrofitProvider = retrofitProvider;
  }
  @Override
  public MorningBriefApiService get() {
    // The Retrofit is resolved on each call, so the service proxy is bound to whichever Retrofit
    // instance the provider returns at that moment.
    Retrofit retrofit = retrofitProvider.get();
    Object obj = retrofit.create(MorningBriefApiService.class);
    return Preconditions.checkNotNull((MorningBriefApiService)obj, "Cannot return null from a non-@Nullable @Provides method");
  }
}
