package com.yahoo.apps.yahooapp.entertainment;

import com.yahoo.apps.yahooapp.injection2.EntertainmentRepository;

import javax.a.a_2;

// Builds an EntertainmentHeadlinesViewModel from the injected repository provider.
public final class EntertainmentHeadlinesViewModelFactory implements c.b.d_2
{
  private final a_2<EntertainmentRepository> repositoryProvider;

  public EntertainmentHeadlinesViewModelFactory(a_2<EntertainmentRepository> provider) {
    this.repositoryProvider = provider;
  }

  @Override
  public final Object get()
  {
    // Each call builds a new view model, and its constructor starts loading the stream at once.
    return new EntertainmentHeadlinesViewModel(this.repositoryProvider.get());
  }
}
