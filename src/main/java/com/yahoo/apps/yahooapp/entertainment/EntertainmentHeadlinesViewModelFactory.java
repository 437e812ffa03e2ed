/*
 * Dagger calls get whenever it needs the view model. Each call reads the repository provider once
 * and constructs a separate EntertainmentHeadlinesViewModel, which starts its own stream
 * subscription.
 */
package com.yahoo.apps.yahooapp.entertainment;

import com.yahoo.apps.yahooapp.injection2.EntertainmentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


// Builds an EntertainmentHeadlinesViewModel from the injected repository provider.
public final class EntertainmentHeadlinesViewModelFactory implements Factory
{
  private final Provider<EntertainmentRepository> repositoryProvider;

  public EntertainmentHeadlinesViewModelFactory(Provider<EntertainmentRepository> provider) {
    this.repositoryProvider = provider;
  }

  @Override
  public final Object get()
  {
    return new EntertainmentHeadlinesViewModel(this.repositoryProvider.get());
  }
}
