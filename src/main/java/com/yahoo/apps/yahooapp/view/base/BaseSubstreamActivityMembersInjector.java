package com.yahoo.apps.yahooapp.view.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Setters used by injection. They write the fields directly, so those fields cannot be private.
 */
public final class BaseSubstreamActivityMembersInjector implements
    MembersInjector<BaseSubstreamActivity> {

  public static void injectViewModelFactory(BaseSubstreamActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectYahooAppConfig(BaseSubstreamActivity instance, AppConfig yahooAppConfig) {
    instance.yahooAppConfig = yahooAppConfig;
  }
}
