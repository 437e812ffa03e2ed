/*
 * Dagger factory that creates a fresh SourceViewModel from the current ContentRepository on each
 * get call; it exposes a public constructor and no static create method.
 */
package com.yahoo.apps.yahooapp.stream;


import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class SourceViewModelFactory implements Factory {
  private final Provider<ContentRepository> provider;

  @Override
  public final Object get() {
    return new SourceViewModel(provider.get());
  }

  public SourceViewModelFactory(Provider<ContentRepository> provider) {
    this.provider = provider;
  }
}
