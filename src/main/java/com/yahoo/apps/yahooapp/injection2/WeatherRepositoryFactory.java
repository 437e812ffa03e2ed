/*
 * Dagger factory that builds a new WeatherRepository on each get call. It creates the instance
 * with the no-argument constructor, then injects the four BaseRepository members through the
 * generated members injector. Last, it assigns the repository's DAO, API service and shared
 * preferences fields directly. Every repository method reads those three fields, so this
 * assignment must happen before the instance is used. Each provider is queried once per get, so
 * the providers' own scoping decides whether dependencies are shared between repositories.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ContentDao;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WeatherRepositoryFactory implements Factory {
    /**
     * One provider per injected member, stored in the order the constructor receives them.
     */
    private final Provider<YahooAccountManager> accountSessionProvider;
    private final Provider<AppConfig> utilityProvider;
    private final Provider<YahooAppRoomDatabase> roomDatabaseProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ContentDao> weatherDaoProvider;
    private final Provider<WeatherApiService> weatherApiServiceProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    @Override
    public final Object get() {
        WeatherRepository instance = new WeatherRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, this.accountSessionProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, this.utilityProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, this.roomDatabaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, this.contextProvider.get());
        instance.weatherDao = this.weatherDaoProvider.get();
        instance.weatherApiService = this.weatherApiServiceProvider.get();
        instance.sharedPreferences = this.sharedPreferencesProvider.get();
        return instance;
    }

    /**
     * Providers are only stored here, not queried, so the dependencies are resolved later, at each
     * get call.
     */
    public WeatherRepositoryFactory(Provider<YahooAccountManager> accountSessionProvider, Provider<AppConfig> utilityProvider, Provider<YahooAppRoomDatabase> roomDatabaseProvider, Provider<Context> contextProvider, Provider<ContentDao> weatherDaoProvider, Provider<WeatherApiService> weatherApiServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.accountSessionProvider = accountSessionProvider;
        this.utilityProvider = utilityProvider;
        this.roomDatabaseProvider = roomDatabaseProvider;
        this.contextProvider = contextProvider;
        this.weatherDaoProvider = weatherDaoProvider;
        this.weatherApiServiceProvider = weatherApiServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }
}
