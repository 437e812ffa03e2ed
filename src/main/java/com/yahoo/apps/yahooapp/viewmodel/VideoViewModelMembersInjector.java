package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

public final class VideoViewModelMembersInjector implements MembersInjector<TrendingViewModel> {
  /**
   * Plain field write. Any earlier value is replaced, and null is stored as given.
   */
  public static void injectDependencies(TrendingViewModel instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
