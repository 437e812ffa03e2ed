package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.repository.StreamRepository;

import c.b.d_2;

import javax.a.a_2;

public final class WorldNewsViewModelFactory implements d_2 {
  private final a_2<StreamRepository> repositoryProvider;

  @Override
  public final Object get() {
    // Each get() creates a new view model from the repository the provider returns at that moment.
    return new WorldNewsViewModel(repositoryProvider.get());
  }

  public WorldNewsViewModelFactory(a_2<StreamRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }
}
