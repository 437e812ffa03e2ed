/*
 * A Dagger factory that builds a HistoryRepository. The four base-repository dependencies go in
 * through the shared members injector, then a NewsHistoryDao and a NewsReadDao are set on its
 * history and read-tracking fields.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsReadDao;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new HistoryRepository with fresh values from all six providers; nothing is
 * cached here.
 */
public final class HoroscopeViewModelFactory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> appSettingsProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    /**
     * Supplies the NewsHistoryDao that get() stores in the repository's historyDao field.
     */
    private final Provider<NewsHistoryDao> primaryDaoProvider;
    /**
     * Supplies the NewsReadDao that get() stores in the repository's newsReadDao field.
     */
    private final Provider<NewsReadDao> secondaryDaoProvider;

    public HoroscopeViewModelFactory(Provider<YahooAccountManager> accountManagerProvider, Provider<AppConfig> appSettingsProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> appContextProvider, Provider<NewsHistoryDao> primaryDaoProvider, Provider<NewsReadDao> secondaryDaoProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.primaryDaoProvider = primaryDaoProvider;
        this.secondaryDaoProvider = secondaryDaoProvider;
    }

    @Override
    public final Object get() {
        HistoryRepository instance = new HistoryRepository();
        // Base dependencies are injected before the dao fields are set, using the same helper as
        // the other repository factories. The repository is fully wired only after both steps.
        BaseRepository_MembersInjector.injectAccountManager(instance, this.accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, this.appSettingsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, this.appContextProvider.get());
        instance.historyDao = this.primaryDaoProvider.get();
        instance.newsReadDao = this.secondaryDaoProvider.get();
        // The caller receives Object and must cast it to HistoryRepository.
        return instance;
    }
}
