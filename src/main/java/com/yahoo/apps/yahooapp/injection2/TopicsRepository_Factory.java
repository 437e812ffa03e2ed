/*
 * Produces a TopicsManagementRepository on each get(). The topics management API goes in through
 * the constructor, the four base fields are set via BaseRepository_MembersInjector, and the topic
 * DAO, CrumbFetcher and shared preferences are assigned directly. The constructor takes the API
 * provider first and the rest after it; there is no create() method.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.TopicDao;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class TopicsRepository_Factory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    /**
     * Supplies the TopicDao that is assigned to the field dao.
     */
    private final Provider<TopicDao> topicsDaoProvider;
    /**
     * The CrumbFetcher is stored in a field named crumbRepository on the built instance.
     */
    private final Provider<CrumbFetcher> crumbFetcherProvider;
    private final Provider<TopicsManagementApiService> topicsApiServiceProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public TopicsRepository_Factory(Provider<TopicsManagementApiService> topicsApiServiceProvider,
            Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider,
            Provider<Context> appContextProvider, Provider<TopicDao> topicsDaoProvider, Provider<CrumbFetcher> crumbFetcherProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.topicsApiServiceProvider = topicsApiServiceProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.topicsDaoProvider = topicsDaoProvider;
        this.crumbFetcherProvider = crumbFetcherProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final Object get() {
        // Only the API service is a constructor argument; the base fields are set after the
        // constructor returns, so the constructor cannot rely on them.
        TopicsManagementRepository instance = new TopicsManagementRepository(topicsApiServiceProvider.get());
        BaseRepository_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
        instance.dao = topicsDaoProvider.get();
        instance.crumbRepository = crumbFetcherProvider.get();
        // Every get() asks all eight providers again and returns a new repository; whether
        // instances share objects depends on the bindings.
        instance.sharedPreferences = sharedPreferencesProvider.get();
        return instance;
    }
}
