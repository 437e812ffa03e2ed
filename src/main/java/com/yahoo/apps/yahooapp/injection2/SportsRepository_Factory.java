/*
 * Builds a SportsRepository on each get() in three stages. First the four base fields are set
 * through BaseRepository_MembersInjector. Then its DAOs, sports and sports-news APIs and shared
 * preferences are assigned directly. Last, TopicsRepository_MembersInjector sets the topics
 * management API, writing it into personalizedNewsApi. The base-field setters are shared with the
 * other repository factories, so a change to BaseRepository's fields affects all of them. There is
 * no create() method; the public constructor takes eleven providers.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.ScoreboardDao;
import com.yahoo.apps.yahooapp.model.remote.service.SportsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.SportsNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class SportsRepository_Factory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    /**
     * For these three providers, the generic type, not the name, states what each one delivers.
     */
    private final Provider<BookmarkDao> sportsDaoProvider;
    private final Provider<ScoreboardDao> sportsNewsDaoProvider;
    private final Provider<ArticleDao> topicsDaoProvider;
    private final Provider<SportsApiService> sportsApiServiceProvider;
    private final Provider<SportsNewsApiService> sportsNewsApiServiceProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<TopicsManagementApiService> topicsApiServiceProvider;

    /**
     * Only stores the providers; topicsApiServiceProvider comes last, after shared preferences.
     */
    public SportsRepository_Factory(Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> appContextProvider, Provider<BookmarkDao> sportsDaoProvider, Provider<ScoreboardDao> sportsNewsDaoProvider, Provider<ArticleDao> topicsDaoProvider, Provider<SportsApiService> sportsApiServiceProvider, Provider<SportsNewsApiService> sportsNewsApiServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<TopicsManagementApiService> topicsApiServiceProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.sportsDaoProvider = sportsDaoProvider;
        this.sportsNewsDaoProvider = sportsNewsDaoProvider;
        this.topicsDaoProvider = topicsDaoProvider;
        this.sportsApiServiceProvider = sportsApiServiceProvider;
        this.sportsNewsApiServiceProvider = sportsNewsApiServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.topicsApiServiceProvider = topicsApiServiceProvider;
    }

    @Override
    public final Object get() {
        // Constructed empty; every dependency, the base ones included, is assigned after this
        // line.
        SportsRepository instance = new SportsRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
        // Each DAO provider fills a field by type, not by its name: BookmarkDao goes to bookmarkDao,
        // ScoreboardDao to dao, ArticleDao to newsDao. Keep this mapping when editing.
        instance.bookmarkDao = sportsDaoProvider.get();
        instance.dao = sportsNewsDaoProvider.get();
        instance.newsDao = topicsDaoProvider.get();
        instance.sportsApiService = sportsApiServiceProvider.get();
        instance.sportsNewsApiService = sportsNewsApiServiceProvider.get();
        instance.sharedPreferences = sharedPreferencesProvider.get();
        // The topics API does not go into a field named after it: the static setter stores it in
        // personalizedNewsApi, the same path that TopicsRepository_MembersInjector.injectMembers
        // uses.
        TopicsRepository_MembersInjector.injectTopicsApiService(instance, topicsApiServiceProvider.get());
        // Each get() takes a fresh value from all eleven providers, so whether repositories share
        // DAOs or APIs depends on the provider bindings.
        return instance;
    }
}
