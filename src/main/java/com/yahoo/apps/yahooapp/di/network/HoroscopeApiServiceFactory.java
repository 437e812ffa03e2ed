/*
 * Supplies a HoroscopeApiService by calling create on the Retrofit obtained from the provider each
 * time get() runs; endpoints resolve against that Retrofit's base URL.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.HoroscopeApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class HoroscopeApiServiceFactory
  implements Factory
{
  private final HoroscopeNetworkModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public HoroscopeApiServiceFactory(HoroscopeNetworkModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    HoroscopeApiService service = retrofit.create(HoroscopeApiService.class);
    // A null here becomes a NullPointerException carrying this message instead of a null
    // injection.
    return Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
