/*
 * A Dagger factory that builds a new HoroscopeRepository on each get() from seven providers. The
 * four base-repository dependencies go in first through the shared members injector. The horoscope
 * dao, API service and shared preferences are then assigned straight into the repository's public
 * fields. Nothing is cached, so each call pulls a fresh value from every provider.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.HoroscopeDao;
import com.yahoo.apps.yahooapp.model.remote.service.HoroscopeApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HoroscopeRepositoryFactory implements Factory {
    /**
     * These first four providers feed the BaseRepository fields that every repository built this
     * way shares. The remaining three are specific to the horoscope repository.
     */
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> appSettingsProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    private final Provider<HoroscopeDao> daoProvider;
    private final Provider<HoroscopeApiService> horoscopeApiServiceProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public HoroscopeRepositoryFactory(Provider<YahooAccountManager> accountManagerProvider, Provider<AppConfig> appSettingsProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> appContextProvider, Provider<HoroscopeDao> daoProvider, Provider<HoroscopeApiService> horoscopeApiServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.daoProvider = daoProvider;
        this.horoscopeApiServiceProvider = horoscopeApiServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final Object get() {
        // The repository is created with its no-argument constructor and has no dependencies until
        // the injection calls below run. Any method that needs the dao, service or preferences
        // must therefore wait until get() returns.
        HoroscopeRepository instance = new HoroscopeRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, this.accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, this.appSettingsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, this.appContextProvider.get());
        // These three fields are assigned directly, with no injector helper. They are what getDao
        // and the fetch and save methods check for before use.
        instance.dao = this.daoProvider.get();
        instance.horoscopeApiService = this.horoscopeApiServiceProvider.get();
        instance.sharedPreferences = this.sharedPreferencesProvider.get();
        // The result is returned as Object, so callers cast it to HoroscopeRepository.
        return instance;
    }
}
