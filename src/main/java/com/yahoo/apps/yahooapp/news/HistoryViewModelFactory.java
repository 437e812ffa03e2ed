/*
 * Factory that builds a new HistoryViewModel on each get call, with the repository taken from its
 * provider at call time.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.injection2.HistoryRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class HistoryViewModelFactory
  implements Factory
{
  private final Provider<HistoryRepository> historyRepositoryProvider;
  
  public HistoryViewModelFactory(Provider<HistoryRepository> historyRepositoryProvider)
  {
    this.historyRepositoryProvider = historyRepositoryProvider;
  }
  
  @Override
  public final Object get()
  {
    return new HistoryViewModel(historyRepositoryProvider.get());
  }
}
