/*
 * Dagger factory that gives each get call a new HomeViewModel.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModelProvider implements Factory<HomeViewModel> {
  private final Provider<AppConfig> configProvider;

  public HomeViewModelProvider(Provider<AppConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public HomeViewModel get() {
    HomeViewModel instance = new HomeViewModel();
    // The config is set after construction, so the view model's own initialisers cannot see it.
    instance.config = configProvider.get();
    return instance;
  }
}
