/*
 * Sets the viewModelFactory and appHelper fields of a SearchActivity from two providers. create
 * and the constructor only store the providers. injectMembers asks each provider for a value on
 * every call and hands those values to the static setters.
 */
package com.yahoo.apps.yahooapp.view.search;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivityMembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final Provider<AppConfig> appHelperProvider;

  public SearchActivityMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AppConfig> appHelperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appHelperProvider = appHelperProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AppConfig> appHelperProvider) {
    return new SearchActivityMembersInjector(viewModelFactoryProvider, appHelperProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectTrackingHelper(instance, appHelperProvider.get());
  }
  /**
   * The static setters assign the fields directly, so a value can be injected without a provider;
   * the fields must be visible to this package for that to compile.
   */
  public static void injectViewModelFactory(SearchActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectTrackingHelper(SearchActivity instance, AppConfig appHelper) {
    instance.appHelper = appHelper;
  }
}
