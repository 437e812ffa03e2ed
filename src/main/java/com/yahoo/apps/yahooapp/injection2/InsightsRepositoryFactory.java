/*
 * Dagger factory that builds a new InsightsRepository on each get call from six providers. get
 * creates the repository with its no-argument constructor and fills the BaseRepository members
 * (account manager, config, database and context) through BaseRepository_MembersInjector. It then
 * assigns the dao and API service fields directly. Each provider's get is called once per
 * repository built.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.MarketIndexDao;
import com.yahoo.apps.yahooapp.model.remote.service.InsightsApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InsightsRepositoryFactory implements Factory {
  private final Provider<YahooAccountManager> accountProvider;
  private final Provider<AppConfig> appPreferencesProvider;
  private final Provider<YahooAppRoomDatabase> databaseProvider;
  private final Provider<Context> contextProvider;
  private final Provider<MarketIndexDao> daoProvider;
  private final Provider<InsightsApiService> apiServiceProvider;

  public InsightsRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appPreferencesProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<MarketIndexDao> daoProvider, Provider<InsightsApiService> apiServiceProvider) {
    this.accountProvider = accountProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public final Object get() {
    // Every call returns a fresh instance, so repositories built by separate calls share only what
    // the providers themselves hand out.
    InsightsRepository insightsRepository = new InsightsRepository();
    BaseRepository_MembersInjector.injectAccountManager(insightsRepository, this.accountProvider.get());
    BaseRepository_MembersInjector.injectYahooAppConfig(insightsRepository, this.appPreferencesProvider.get());
    BaseRepository_MembersInjector.injectDatabase(insightsRepository, this.databaseProvider.get());
    BaseRepository_MembersInjector.injectAppContext(insightsRepository, this.contextProvider.get());
    // Assigned after the base members, and both fields must be set before the repository's network
    // or topic methods run, because those methods read them without null checks.
    insightsRepository.dao = this.daoProvider.get();
    insightsRepository.insightsApiService = this.apiServiceProvider.get();
    return insightsRepository;
  }
}
