/*
 * Dagger factory that creates a JustForFunRepository on each get call. The constructor is private,
 * so create is the way to obtain a factory. get builds the repository, injects the BaseRepository
 * members through BaseRepository_MembersInjector, then sets the dao and API service fields from
 * their providers.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.JustForFunApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class JustForFunRepositoryFactory implements Factory {
  private final Provider<YahooAccountManager> accountProvider;
  private final Provider<AppConfig> appPreferencesProvider;
  private final Provider<YahooAppRoomDatabase> databaseProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ArticleDao> daoProvider;
  private final Provider<JustForFunApiService> apiServiceProvider;

  private JustForFunRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appPreferencesProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<ArticleDao> daoProvider, Provider<JustForFunApiService> apiServiceProvider) {
    this.accountProvider = accountProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Stores the six providers without calling them, and nothing is resolved until get runs.
   */
  public static JustForFunRepositoryFactory create(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appPreferencesProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<ArticleDao> daoProvider, Provider<JustForFunApiService> apiServiceProvider) {
    return new JustForFunRepositoryFactory(accountProvider, appPreferencesProvider, databaseProvider, contextProvider, daoProvider, apiServiceProvider);
  }

  @Override
  public final Object get() {
    // Each call returns a new instance and calls every provider's get once.
    JustForFunRepository justForFunRepository = new JustForFunRepository();
    BaseRepository_MembersInjector.injectAccountManager(justForFunRepository, this.accountProvider.get());
    BaseRepository_MembersInjector.injectYahooAppConfig(justForFunRepository, this.appPreferencesProvider.get());
    BaseRepository_MembersInjector.injectDatabase(justForFunRepository, this.databaseProvider.get());
    BaseRepository_MembersInjector.injectAppContext(justForFunRepository, this.contextProvider.get());
    // Set last, after the base members, and refreshJffStream and getJffCards read these fields
    // directly.
    justForFunRepository.dao = this.daoProvider.get();
    justForFunRepository.justForFunApiService = this.apiServiceProvider.get();
    return justForFunRepository;
  }
}
