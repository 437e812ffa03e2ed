/*
 * Dagger factory that builds a new AolViewModel on each get call, taking the repository from the
 * provider at that moment.
 */
package com.yahoo.apps.yahooapp.feed.vendor;


import com.yahoo.apps.yahooapp.injection2.AolContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class AolViewModelFactory implements Factory {
  private final Provider<AolContentRepository> provider;

  @Override
  public final Object get() {
    return new AolViewModel(provider.get());
  }

  private AolViewModelFactory(Provider<AolContentRepository> provider) {
    this.provider = provider;
  }

  /**
   * The constructor is private, so callers build the factory through this static method.
   */
  public static AolViewModelFactory create(Provider<AolContentRepository> provider) {
    return new AolViewModelFactory(provider);
  }
}
