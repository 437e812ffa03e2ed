package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.PrimaryDao;
import com.yahoo.apps.yahooapp.model.local.dao.SecondaryDao;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new CompositeRepository with fresh values from all six providers; nothing is
 * cached here.
 */
public final class HoroscopeViewModelFactory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> appSettingsProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    private final Provider<PrimaryDao> primaryDaoProvider;
    private final Provider<SecondaryDao> secondaryDaoProvider;

    public HoroscopeViewModelFactory(Provider<YahooAccountManager> accountManagerProvider, Provider<AppConfig> appSettingsProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> appContextProvider, Provider<PrimaryDao> primaryDaoProvider, Provider<SecondaryDao> secondaryDaoProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.primaryDaoProvider = primaryDaoProvider;
        this.secondaryDaoProvider = secondaryDaoProvider;
    }

    @Override
    public final Object get() {
        // Base-class members are injected first through BaseRepository_MembersInjector; the two
        // DAO fields are then assigned directly.
        CompositeRepository instance = new CompositeRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, this.accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, this.appSettingsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, this.appContextProvider.get());
        instance.primaryDao = this.primaryDaoProvider.get();
        instance.secondaryDao = this.secondaryDaoProvider.get();
        return instance;
    }
}
