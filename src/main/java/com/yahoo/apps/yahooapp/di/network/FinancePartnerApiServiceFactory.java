/*
 * Dagger factory whose get() asks the injected provider for a Retrofit and calls create for
 * FinancePartnerApiService, so the service's base URL and client are whatever that Retrofit was
 * built with.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.FinancePartnerApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class FinancePartnerApiServiceFactory
  implements Factory
{
  private final FinanceNetworkModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public FinancePartnerApiServiceFactory(FinanceNetworkModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    FinancePartnerApiService service = retrofit.create(FinancePartnerApiService.class);
    // checkNotNull throws NullPointerException with this message on a null value, so get() either
    // fails here or returns a non-null service.
    return Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
