/*
 * Builds CouponsConfig instances for dependency injection. Each get() call creates a fresh object,
 * fills the inherited BaseRepository members through BaseRepository_MembersInjector, then assigns
 * the four public fields. Every value is pulled from its Provider at that moment rather than when
 * the factory is built, so each instance sees whatever the providers supply at that time.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.remote.service.LocationApiService;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CouponsConfigFactory implements Factory<CouponsConfig> {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> appConfigProvider;
    private final Provider<Context> contextProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<LocationApiService> locationApiServiceProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<WeatherApiService> weatherApiServiceProvider;
    private final Provider<WeatherRepository> weatherRepositoryProvider;

    /**
     * Parameter order differs from field declaration order. Callers must pass account manager, app
     * config, database, context, location service, weather service, preferences, then weather
     * repository.
     */
    public CouponsConfigFactory(Provider<YahooAccountManager> accountManagerProvider, Provider<AppConfig> appConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<LocationApiService> locationApiServiceProvider, Provider<WeatherApiService> weatherApiServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<WeatherRepository> weatherRepositoryProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.appConfigProvider = appConfigProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.locationApiServiceProvider = locationApiServiceProvider;
        this.weatherApiServiceProvider = weatherApiServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.weatherRepositoryProvider = weatherRepositoryProvider;
    }

    @Override
    public final CouponsConfig get() {
        // Built with no arguments and filled in afterwards. Every field must be set before
        // returning, because CouponsConfig's methods throw on any unset service, preferences or
        // repository field.
        CouponsConfig couponsConfig = new CouponsConfig();
        BaseRepository_MembersInjector.injectAccountManager(couponsConfig, (YahooAccountManager) this.accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(couponsConfig, (AppConfig) this.appConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(couponsConfig, (YahooAppRoomDatabase) this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(couponsConfig, (Context) this.contextProvider.get());
        // These four are public fields on CouponsConfig, so they are assigned directly instead of
        // through a members injector.
        couponsConfig.locationApiService = (LocationApiService) this.locationApiServiceProvider.get();
        couponsConfig.weatherApiService = (WeatherApiService) this.weatherApiServiceProvider.get();
        couponsConfig.sharedPreferences = (SharedPreferences) this.sharedPreferencesProvider.get();
        couponsConfig.weatherRepository = (WeatherRepository) this.weatherRepositoryProvider.get();
        return couponsConfig;
    }
}
