package com.yahoo.apps.yahooapp.stream;

import c.b.d_2;

import com.yahoo.apps.yahooapp.repository.StreamRepository;

import javax.a.a_2;

/**
 * Creates a new SourceViewModel on every get(). The provider is asked for the repository each
 * time.
 */
public final class SourceViewModelFactory implements d_2 {
  private final a_2<StreamRepository> provider;

  @Override
  public final Object get() {
    return new SourceViewModel(provider.get());
  }

  public SourceViewModelFactory(a_2<StreamRepository> provider) {
    this.provider = provider;
  }
}
