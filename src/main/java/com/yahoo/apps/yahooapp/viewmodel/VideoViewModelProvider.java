/*
 * Dagger factory that builds a TrendingViewModel from the search repository, then sets its app
 * config through VideoViewModelMembersInjector before returning it.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoViewModelProvider implements Factory<TrendingViewModel> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<AppConfig> appConfigProvider;

  public VideoViewModelProvider(
      Provider<SearchRepository> searchRepositoryProvider, Provider<AppConfig> appConfigProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public TrendingViewModel get() {
    TrendingViewModel instance = new TrendingViewModel(searchRepositoryProvider.get());
    // The config is not yet set while the constructor runs, so only the returned instance carries
    // it.
    VideoViewModelMembersInjector.injectDependencies(instance, appConfigProvider.get());
    return instance;
  }
}
