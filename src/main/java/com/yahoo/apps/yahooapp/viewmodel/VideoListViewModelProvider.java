/*
 * Dagger factory that returns a new VideoListViewModel on each get call. Because that constructor
 * subscribes to the card stream, every call starts a fresh subscription.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.JustForFunRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoListViewModelProvider implements Factory<VideoListViewModel> {
  private final Provider<JustForFunRepository> justForFunRepositoryProvider;

  private VideoListViewModelProvider(Provider<JustForFunRepository> justForFunRepositoryProvider) {
    this.justForFunRepositoryProvider = justForFunRepositoryProvider;
  }

  @Override
  public VideoListViewModel get() {
    return new VideoListViewModel(justForFunRepositoryProvider.get());
  }

  /**
   * This is the only way to get an instance, as the constructor is private.
   */
  public static VideoListViewModelProvider create(Provider<JustForFunRepository> justForFunRepositoryProvider) {
    return new VideoListViewModelProvider(justForFunRepositoryProvider);
  }
}
