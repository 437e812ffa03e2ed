/*
 * Dagger factory that creates a new DealOfTheDayViewModel per get call from the repository its
 * provider supplies.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.DealOfTheDayRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DealOfTheDayViewModelProvider implements Factory<DealOfTheDayViewModel> {
  private final Provider<DealOfTheDayRepository> dealOfTheDayRepositoryProvider;

  public DealOfTheDayViewModelProvider(Provider<DealOfTheDayRepository> dealOfTheDayRepositoryProvider) {
    this.dealOfTheDayRepositoryProvider = dealOfTheDayRepositoryProvider;
  }

  @Override
  public DealOfTheDayViewModel get() {
    // The repository is fetched here at call time, not when the factory is built.
    return new DealOfTheDayViewModel(dealOfTheDayRepositoryProvider.get());
  }
}
