/*
 * Dagger factory for TopicsViewModel. Each get call builds a new instance, passing the topics
 * repository, shared preferences, app config and account manager to its constructor in that order.
 * Instances are made only through create because the constructor is private.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicsViewModelProvider implements Factory<TopicsViewModel> {
  private final Provider<TopicsManagementRepository> topicsRepositoryProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<YahooAccountManager> accountManagerProvider;

  private TopicsViewModelProvider(Provider<TopicsManagementRepository> topicsRepositoryProvider, Provider<SharedPreferences> preferencesProvider, Provider<AppConfig> appConfigProvider, Provider<YahooAccountManager> accountManagerProvider) {
    this.topicsRepositoryProvider = topicsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TopicsViewModel get() {
    // This order puts config before account manager, the reverse of InsightsViewModelProvider.
    // Keep the arguments in step with the TopicsViewModel constructor signature when changing
    // either one, because a mismatch in same-typed positions would compile silently only if the
    // types matched.
    return new TopicsViewModel(topicsRepositoryProvider.get(), preferencesProvider.get(), appConfigProvider.get(), accountManagerProvider.get());
  }

  public static TopicsViewModelProvider create(Provider<TopicsManagementRepository> topicsRepositoryProvider, Provider<SharedPreferences> preferencesProvider, Provider<AppConfig> appConfigProvider, Provider<YahooAccountManager> accountManagerProvider) {
    return new TopicsViewModelProvider(topicsRepositoryProvider, preferencesProvider, appConfigProvider, accountManagerProvider);
  }
}
