/*
 * Factory that creates a new LifestyleViewModel on each get call, taking the repository from its
 * provider at that moment rather than at construction.
 */
package com.yahoo.apps.yahooapp.lifestyle;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class LifestyleViewModelFactory
  implements Factory
{
  private final Provider<ContentRepository> repositoryProvider;
  
  public LifestyleViewModelFactory(Provider<ContentRepository> repositoryProvider)
  {
    this.repositoryProvider = repositoryProvider;
  }
  
  @Override
  public final Object get() {
    return new LifestyleViewModel(repositoryProvider.get());
  }
}
