/*
 * Factory that builds a new HistoryNewsViewModel on each get call, reading both repositories from
 * their providers at that moment. The constructor is private, so instances are made through the
 * static create method.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.injection2.BookmarksRepository;
import com.yahoo.apps.yahooapp.injection2.HistoryRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class HistoryNewsViewModelFactory
  implements Factory
{
  private final Provider<BookmarksRepository> bookmarksRepositoryProvider;
  private final Provider<HistoryRepository> historyRepositoryProvider;
  
  private HistoryNewsViewModelFactory(Provider<HistoryRepository> historyRepositoryProvider, Provider<BookmarksRepository> bookmarksRepositoryProvider)
  {
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.bookmarksRepositoryProvider = bookmarksRepositoryProvider;
  }
  
  public static HistoryNewsViewModelFactory create(Provider<HistoryRepository> historyRepositoryProvider, Provider<BookmarksRepository> bookmarksRepositoryProvider)
  {
    return new HistoryNewsViewModelFactory(historyRepositoryProvider, bookmarksRepositoryProvider);
  }
  
  @Override
  public final Object get()
  {
    // Arguments follow the view model constructor's order, history first and bookmarks second,
    // which is the reverse of the field declarations.
    return new HistoryNewsViewModel(historyRepositoryProvider.get(), bookmarksRepositoryProvider.get());
  }
}
