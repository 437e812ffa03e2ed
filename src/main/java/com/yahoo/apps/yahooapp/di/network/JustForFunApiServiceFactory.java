/*
 * Provides JustForFunApiService by calling create on the provider's Retrofit at every get();
 * instances are made through the static create method, which wraps the private constructor.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.JustForFunApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class JustForFunApiServiceFactory
  implements Factory
{
  private final JustForFunNetworkModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  /**
   * Private, so outside code cannot construct it directly; create forwards both arguments
   * unchanged.
   */
  private JustForFunApiServiceFactory(JustForFunNetworkModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  public static JustForFunApiServiceFactory create(JustForFunNetworkModule module, Provider<Retrofit> retrofitProvider)
  {
    return new JustForFunApiServiceFactory(module, retrofitProvider);
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    JustForFunApiService service = retrofit.create(JustForFunApiService.class);
    // A null becomes a NullPointerException with this message rather than being injected.
    return Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
