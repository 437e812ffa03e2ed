/*
 * Dagger factory that creates a MailApiService from the Retrofit supplied by its provider, calling
 * Retrofit directly rather than going through a module method.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.MailApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class MailApiServiceProvider implements Factory<MailApiService> {
  private final MailServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MailApiServiceProvider(MailServiceModule mailServiceModule,
      Provider<Retrofit> retrofitProvider) {
    this.module = mailServiceModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MailApiService get() {
    Retrofit retrofit = retrofitProvider.get();
    // Retrofit.create returns a dynamic proxy for the interface, typed here as Object and cast
    // back; it throws IllegalArgumentException if the class passed is not an interface.
    Object obj = retrofit.create(MailApiService.class);
    return Preconditions.checkNotNull((MailApiService)obj, "Cannot return null from a non-@Nullable @Provides method");
  }
}
