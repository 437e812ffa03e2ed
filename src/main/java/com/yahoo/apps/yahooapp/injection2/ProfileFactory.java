/*
 * Dagger factory that builds a new DealOfTheDayRepository on every get call. It sets the four base
 * repository fields through BaseRepository_MembersInjector. It then assigns the DealDao, the
 * DoDApiService and SharedPreferences straight to the repository's fields, calling each of its
 * seven providers once.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.DealDao;
import com.yahoo.apps.yahooapp.model.remote.service.DoDApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProfileFactory implements Factory {
    private final Provider<DealDao> daoProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> contextProvider;
    private final Provider<DoDApiService> apiProvider;
    private final Provider<SharedPreferences> preferencesProvider;

    /**
     * The parameters dodApiServiceProvider and sharedPreferencesProvider are stored as apiProvider
     * and preferencesProvider.
     */
    public ProfileFactory(Provider<YahooAccountManager> accountProvider,
                          Provider<AppConfig> appUtilProvider,
                          Provider<YahooAppRoomDatabase> databaseProvider,
                          Provider<Context> contextProvider,
                          Provider<DealDao> daoProvider,
                          Provider<DoDApiService> dodApiServiceProvider,
                          Provider<SharedPreferences> sharedPreferencesProvider) {
        this.accountProvider = accountProvider;
        this.appUtilProvider = appUtilProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.daoProvider = daoProvider;
        this.apiProvider = dodApiServiceProvider;
        this.preferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final DealOfTheDayRepository get() {
        DealOfTheDayRepository instance = new DealOfTheDayRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        // These three fields are written directly, with no members-injector setter.
        instance.dealDao = daoProvider.get();
        instance.dodApiService = apiProvider.get();
        instance.sharedPreferences = preferencesProvider.get();
        return instance;
    }
}
