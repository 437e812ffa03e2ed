/*
 * Creates the WebSearchApiService proxy from the injected Retrofit each time get() runs. Its
 * module argument is a WebSearchUtil, unlike the module types the other factories take.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.WebSearchApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class WebSearchApiFactory
  implements Factory
{
  private final WebSearchUtil module;
  private final Provider<Retrofit> retrofitProvider;
  
  public WebSearchApiFactory(WebSearchUtil module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  @Override
  public final Object get()
  {
    Retrofit retrofit = retrofitProvider.get();
    // The base URL and client behind this service depend entirely on the Retrofit that the
    // provider returns.
    Object service = retrofit.create(WebSearchApiService.class);
    return Preconditions.checkNotNull((WebSearchApiService)service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
