/*
 * Each get call reads the repository provider once and returns a separate TechHeadlinesViewModel,
 * which binds its stored stream as soon as it is constructed.
 */
package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


// Builds a TechHeadlinesViewModel from the injected repository provider.
public final class TechHeadlinesViewModelFactory implements Factory
{
  private final Provider<ContentRepository> repositoryProvider;

  public TechHeadlinesViewModelFactory(Provider<ContentRepository> repository) {
    this.repositoryProvider = repository;
  }

  @Override
  public final Object get()
  {
    return new TechHeadlinesViewModel(this.repositoryProvider.get());
  }
}
