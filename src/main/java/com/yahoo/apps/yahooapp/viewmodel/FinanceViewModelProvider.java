/*
 * Dagger factory that builds a FinanceViewModel in two stages. First the constructor receives the
 * finance repository, the topics repository and shared preferences. Then app config and account
 * manager are set as fields through FinanceViewModelMembersInjector's static setters. The instance
 * is returned only after both stages, so callers never receive it half-injected.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.FinanceRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FinanceViewModelProvider implements Factory<FinanceViewModel> {
  private final Provider<FinanceRepository> financeRepositoryProvider;

  private final Provider<TopicsManagementRepository> topicsRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<YahooAccountManager> accountManagerProvider;

  public FinanceViewModelProvider(
      Provider<FinanceRepository> financeRepositoryProvider,
      Provider<TopicsManagementRepository> topicsRepositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<YahooAccountManager> accountManagerProvider) {
    this.financeRepositoryProvider = financeRepositoryProvider;
    this.topicsRepositoryProvider = topicsRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public FinanceViewModel get() {
    // The config and account fields are set only after this constructor returns, so any
    // constructor code that reads them sees them unset.
    FinanceViewModel instance =
        new FinanceViewModel(
            financeRepositoryProvider.get(),
            topicsRepositoryProvider.get(),
            sharedPreferencesProvider.get());
    // All five providers are queried anew on each get call. Each call yields a separate view model
    // with its own set of injected values.
    FinanceViewModelMembersInjector.injectConfig(instance, appConfigProvider.get());
    FinanceViewModelMembersInjector.injectAccount(instance, accountManagerProvider.get());
    return instance;
  }
}
