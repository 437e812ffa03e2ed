package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.NewsRepository3;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class UsNewsViewModelFactory implements Factory {
  private final Provider<NewsRepository3> repositoryProvider;

  @Override
  public final Object get() {
    // Each get() creates a new view model from the repository the provider returns at that moment.
    return new UsNewsViewModel(repositoryProvider.get());
  }

  public UsNewsViewModelFactory(Provider<NewsRepository3> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }
}
