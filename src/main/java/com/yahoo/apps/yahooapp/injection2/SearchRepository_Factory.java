/*
 * Produces a SearchRepository on each get(). A no-argument instance gets the four base fields via
 * BaseRepository_MembersInjector. Seven more providers then supply the trending and history DAOs,
 * the search, web search and video search APIs, a Gson instance and shared preferences. The
 * factory has a public constructor and no create() method, so callers pass all eleven providers
 * directly in the declared order. Providers are asked again on every get(), so their bindings
 * decide whether repositories share a dependency.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.SearchHistoryDao;
import com.yahoo.apps.yahooapp.model.local.dao.TrendingSearchDao;
import com.yahoo.apps.yahooapp.model.remote.service.SearchApiService;
import com.yahoo.apps.yahooapp.model.remote.service.VideoSearchApiService;
import com.yahoo.apps.yahooapp.model.remote.service.WebSearchApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class SearchRepository_Factory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    private final Provider<TrendingSearchDao> trendingSearchDaoProvider;
    private final Provider<SearchHistoryDao> searchHistoryDaoProvider;
    private final Provider<SearchApiService> searchApiServiceProvider;
    private final Provider<WebSearchApiService> webSearchApiServiceProvider;
    private final Provider<VideoSearchApiService> videoSearchApiServiceProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Takes eleven providers in a fixed order: the four base ones first, then the two DAOs, the
     * three API services, Gson and preferences. Only the references are kept.
     */
    public SearchRepository_Factory(Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider,
            Provider<Context> appContextProvider, Provider<TrendingSearchDao> trendingSearchDaoProvider, Provider<SearchHistoryDao> searchHistoryDaoProvider, Provider<SearchApiService> searchApiServiceProvider, Provider<WebSearchApiService> webSearchApiServiceProvider, Provider<VideoSearchApiService> videoSearchApiServiceProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.trendingSearchDaoProvider = trendingSearchDaoProvider;
        this.searchHistoryDaoProvider = searchHistoryDaoProvider;
        this.searchApiServiceProvider = searchApiServiceProvider;
        this.webSearchApiServiceProvider = webSearchApiServiceProvider;
        this.videoSearchApiServiceProvider = videoSearchApiServiceProvider;
        this.gsonProvider = gsonProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final Object get() {
        // No dependency goes through the constructor, so the instance cannot be used until every
        // assignment below has run.
        SearchRepository instance = new SearchRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
        // trendingSearchDaoProvider fills trendingDao and searchApiServiceProvider fills the field
        // named api; the other fields follow their provider names.
        instance.trendingDao = trendingSearchDaoProvider.get();
        instance.searchHistoryDao = searchHistoryDaoProvider.get();
        instance.api = searchApiServiceProvider.get();
        instance.webSearchApi = webSearchApiServiceProvider.get();
        instance.videoSearchApi = videoSearchApiServiceProvider.get();
        instance.gson = gsonProvider.get();
        // If any provider above throws, get() fails and no partly filled instance is returned.
        instance.sharedPreferences = sharedPreferencesProvider.get();
        return instance;
    }
}
