/*
 * Dagger members injector that fills the two @Inject fields of BaseSubstreamActivity.
 * injectMembers calls get on each provider at every injection, so each activity gets whatever
 * instance the provider returns at that moment. The static inject methods each write one field and
 * can be used on their own.
 */
package com.yahoo.apps.yahooapp.view.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import com.yahoo.apps.yahooapp.util.AppConfig;

public final class BaseSubstreamActivityMembersInjector implements
    MembersInjector<BaseSubstreamActivity> {
  private final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final javax.inject.Provider<AppConfig> yahooAppConfigProvider;

  public BaseSubstreamActivityMembersInjector(
      javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      javax.inject.Provider<AppConfig> yahooAppConfigProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.yahooAppConfigProvider = yahooAppConfigProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<BaseSubstreamActivity> create(
      javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      javax.inject.Provider<AppConfig> yahooAppConfigProvider) {
    return new BaseSubstreamActivityMembersInjector(viewModelFactoryProvider, yahooAppConfigProvider);
  }

  @Override
  public void injectMembers(BaseSubstreamActivity instance) {
    // The view model factory is set before the app config.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectYahooAppConfig(instance, yahooAppConfigProvider.get());
  }

  public static void injectViewModelFactory(BaseSubstreamActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // The direct field write works because the field is protected and this class is in the same
    // package.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectYahooAppConfig(BaseSubstreamActivity instance, AppConfig yahooAppConfig) {
    instance.yahooAppConfig = yahooAppConfig;
  }
}
