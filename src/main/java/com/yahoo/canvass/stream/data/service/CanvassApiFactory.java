/*
 * Each get takes a Retrofit from its provider, creates the CanvassApi interface from it through
 * ServiceModule.createApi, and rejects a null result with NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

public final class CanvassApiFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;

  public CanvassApiFactory(ServiceModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    return dagger.internal.Preconditions.checkNotNull(ServiceModule.createApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

}
