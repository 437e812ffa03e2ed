/*
 * Dagger factory that builds a new WorldNewsViewModel from the repository provider on each get, so
 * every call yields a separate instance with its own subscriptions.
 */
package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class WorldNewsViewModelFactory implements Factory {
  private final Provider<ContentRepository> repositoryProvider;

  @Override
  public final Object get() {
    return new WorldNewsViewModel(repositoryProvider.get());
  }

  public WorldNewsViewModelFactory(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }
}
