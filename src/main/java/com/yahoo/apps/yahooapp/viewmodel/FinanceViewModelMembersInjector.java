/*
 * Sets FinanceViewModel's config and account manager fields after construction. injectMembers
 * takes one value from each provider, and FinanceViewModelProvider also calls the static setters
 * directly.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FinanceViewModelMembersInjector implements MembersInjector<FinanceViewModel> {
  private final Provider<AppConfig> configProvider;
  private final Provider<YahooAccountManager> accountProvider;

  public FinanceViewModelMembersInjector(Provider<AppConfig> configProvider, Provider<YahooAccountManager> accountProvider) {
    this.configProvider = configProvider;
    this.accountProvider = accountProvider;
  }

  @Override
  public void injectMembers(FinanceViewModel instance) {
    // The config is assigned before the account manager. Both are plain field writes, so a null
    // from a provider is stored as it is.
    injectConfig(instance, configProvider.get());
    injectAccount(instance, accountProvider.get());
  }

  public static void injectConfig(FinanceViewModel instance, AppConfig config) {
    instance.yahooAppConfig = config;
  }

  public static void injectAccount(FinanceViewModel instance, YahooAccountManager account) {
    instance.accountManager = account;
  }
}
