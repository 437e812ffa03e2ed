/*
 * Dagger factory that creates a fresh InsightsViewModel per get call. It passes the insights
 * repository, shared preferences, account manager and app config straight to the constructor,
 * unlike the finance factory, which sets config and account afterwards.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.InsightsRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InsightsViewModelProvider implements Factory<InsightsViewModel> {
  private final Provider<InsightsRepository> insightsRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<YahooAccountManager> accountManagerProvider;

  private final Provider<AppConfig> appConfigProvider;

  public InsightsViewModelProvider(
      Provider<InsightsRepository> insightsRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<YahooAccountManager> accountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    this.insightsRepositoryProvider = insightsRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public InsightsViewModel get() {
    // All four values are fetched at call time in field order, and this class caches nothing
    // across calls.
    return new InsightsViewModel(
        insightsRepositoryProvider.get(),
        sharedPreferencesProvider.get(),
        accountManagerProvider.get(),
        appConfigProvider.get());
  }
}
