package com.yahoo.apps.yahooapp.feed.vendor;

import c.b.d_2;

import com.yahoo.apps.yahooapp.injection2.AolContentRepository;

import javax.a.a_2;

/**
 * Creates a new AolViewModel on every get(). The provider is asked for the repository each time.
 */
public final class AolViewModelFactory implements d_2 {
  private final a_2<AolContentRepository> provider;

  @Override
  public final Object get() {
    return new AolViewModel(provider.get());
  }

  private AolViewModelFactory(a_2<AolContentRepository> provider) {
    this.provider = provider;
  }

  public static AolViewModelFactory create(a_2<AolContentRepository> provider) {
    return new AolViewModelFactory(provider);
  }
}
