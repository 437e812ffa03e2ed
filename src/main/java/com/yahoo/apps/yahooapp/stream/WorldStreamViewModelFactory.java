/*
 * Dagger factory for WorldStreamViewModel. It holds one provider per constructor argument and
 * resolves all five on each get, so each call builds a new model from whatever the providers
 * return at that moment.
 */
package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class WorldStreamViewModelFactory implements Factory {
  private final Provider<ContentApiService> serviceProvider;
  private final Provider<AppConfig> configProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ContentRepository> repositoryProvider;
  private final Provider<YahooAccountManager> accountProvider;

  @Override
  public final Object get() {
    // Arguments follow the constructor's order: service, config, context, repository, account
    // manager. The provided types are unrelated, so swapping two of them would not compile.
    return new WorldStreamViewModel(serviceProvider.get(), configProvider.get(), contextProvider.get(), repositoryProvider.get(), accountProvider.get());
  }

  public WorldStreamViewModelFactory(Provider<ContentApiService> serviceProvider, Provider<AppConfig> configProvider, Provider<Context> contextProvider, Provider<ContentRepository> repositoryProvider, Provider<YahooAccountManager> accountProvider) {
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.accountProvider = accountProvider;
  }
}
