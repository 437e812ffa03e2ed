/*
 * Fills the four BaseRepository fields from Dagger providers. injectMembers takes one value from
 * each provider in a fixed order and hands it to the matching static setter. The repository
 * factories also call these static setters directly: they build subclasses themselves and then set
 * the base fields through them.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.MembersInjector;
import javax.inject.Provider;


public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;

    public BaseRepository_MembersInjector(Provider<YahooAccountManager> accountManagerProvider, Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> appContextProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
    }

    @Override
    public void injectMembers(BaseRepository instance) {
        // Each provider is asked once per call; if one throws, the fields after it stay unset on a
        // partly filled instance.
        injectAccountManager(instance, accountManagerProvider.get());
        injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        injectDatabase(instance, databaseProvider.get());
        injectAppContext(instance, appContextProvider.get());
    }

    /**
     * The static setters write the field directly with no checks, so a null argument is stored as
     * is and any failure shows only at first use.
     */
    public static void injectAccountManager(BaseRepository baseRepository, YahooAccountManager yahooAccountManager) {
        baseRepository.accountManager = yahooAccountManager;
    }

    public static void injectYahooAppConfig(BaseRepository baseRepository, AppConfig appConfig) {
        baseRepository.yahooAppConfig = appConfig;
    }

    public static void injectDatabase(BaseRepository baseRepository, YahooAppRoomDatabase yahooAppRoomDatabase) {
        baseRepository.database = yahooAppRoomDatabase;
    }

    public static void injectAppContext(BaseRepository baseRepository, Context context) {
        baseRepository.appContext = context;
    }
}
