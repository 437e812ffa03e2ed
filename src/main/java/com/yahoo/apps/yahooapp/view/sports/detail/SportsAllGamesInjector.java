/*
 * Dagger members injector for SportsAllGamesActivity. It holds providers for the view-model
 * factory and AppConfig. On injectMembers it takes a value from each and writes it into the
 * activity's protected fields. The static inject methods do the actual field writes and can also
 * be called on their own.
 */
package com.yahoo.apps.yahooapp.view.sports.detail;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SportsAllGamesInjector implements MembersInjector<SportsAllGamesActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final Provider<AppConfig> activityHelperProvider;

  public SportsAllGamesInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AppConfig> activityHelperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.activityHelperProvider = activityHelperProvider;
  }

  /**
   * Same result as calling the constructor.
   */
  public static MembersInjector<SportsAllGamesActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AppConfig> activityHelperProvider) {
    return new SportsAllGamesInjector(viewModelFactoryProvider, activityHelperProvider);
  }

  @Override
  public void injectMembers(SportsAllGamesActivity instance) {
    // Each call asks the providers again, so whether instances are shared depends on how those
    // providers are scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAppUtil(instance, activityHelperProvider.get());
  }

  public static void injectViewModelFactory(SportsAllGamesActivity target, ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }

  public static void injectAppUtil(SportsAllGamesActivity target, AppConfig activityHelper) {
    target.activityHelper = activityHelper;
  }
}
