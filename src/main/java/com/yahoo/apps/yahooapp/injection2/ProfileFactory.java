package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.DealDao;
import com.yahoo.apps.yahooapp.model.remote.service.DoDApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Builds a new DealOfTheDayRepository on every get(). Each provider is queried once per build, and
 * nothing is cached here.
 */
public final class ProfileFactory implements c.b.d_2 {
    private final javax.a.a_2<DealDao> daoProvider;
    private final javax.a.a_2<YahooAccountManager> accountProvider;
    private final javax.a.a_2<AppConfig> appUtilProvider;
    private final javax.a.a_2<YahooAppRoomDatabase> databaseProvider;
    private final javax.a.a_2<Context> contextProvider;
    private final javax.a.a_2<DoDApiService> apiProvider;
    private final javax.a.a_2<SharedPreferences> preferencesProvider;

    /**
     * The parameter order differs from the field order. Positional callers must follow this list:
     * account, config, database, context, dao, api, preferences.
     */
    public ProfileFactory(javax.a.a_2<YahooAccountManager> accountProvider,
                          javax.a.a_2<AppConfig> appUtilProvider,
                          javax.a.a_2<YahooAppRoomDatabase> databaseProvider,
                          javax.a.a_2<Context> contextProvider,
                          javax.a.a_2<DealDao> daoProvider,
                          javax.a.a_2<DoDApiService> dodApiServiceProvider,
                          javax.a.a_2<SharedPreferences> sharedPreferencesProvider) {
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
        // Base members are set through BaseRepository_MembersInjector first. The deal-specific
        // fields are then assigned directly.
        DealOfTheDayRepository instance = new DealOfTheDayRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectAppConfig(instance, appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        instance.dao = daoProvider.get();
        instance.apiService = apiProvider.get();
        instance.sharedPreferences = preferencesProvider.get();
        return instance;
    }
}
