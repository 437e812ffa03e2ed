/*
 * Field injector for TrendingViewModel that writes the app config into its appConfig field.
 * injectMembers takes the config from the provider, and VideoViewModelProvider calls the static
 * setter directly.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoViewModelMembersInjector implements MembersInjector<TrendingViewModel> {
  private final Provider<AppConfig> appConfigProvider;

  public VideoViewModelMembersInjector(Provider<AppConfig> appConfigProvider) {
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public void injectMembers(TrendingViewModel instance) {
    injectDependencies(instance, appConfigProvider.get());
  }

  public static void injectDependencies(TrendingViewModel instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
