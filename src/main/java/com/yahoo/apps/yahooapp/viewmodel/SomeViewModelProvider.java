/*
 * Dagger factory that returns a new BookmarksViewModel on each get call, built from the bookmarks
 * repository supplied at that moment.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.BookmarksRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SomeViewModelProvider implements Factory<BookmarksViewModel> {
  private final Provider<BookmarksRepository> bookmarksRepositoryProvider;

  private SomeViewModelProvider(Provider<BookmarksRepository> bookmarksRepositoryProvider) {
    this.bookmarksRepositoryProvider = bookmarksRepositoryProvider;
  }

  @Override
  public BookmarksViewModel get() {
    return new BookmarksViewModel(bookmarksRepositoryProvider.get());
  }

  /**
   * The static create is the only way to get an instance, because the constructor is private.
   */
  public static SomeViewModelProvider create(
      Provider<BookmarksRepository> bookmarksRepositoryProvider) {
    return new SomeViewModelProvider(bookmarksRepositoryProvider);
  }
}
