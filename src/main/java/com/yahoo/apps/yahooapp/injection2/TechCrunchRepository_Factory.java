/*
 * Creates a TechCrunchRepository on each get(), passing the TechCrunch API service to its
 * constructor. It then sets the base fields via BaseRepository_MembersInjector and assigns the
 * article, bookmark and notification DAOs. The API service is set again through
 * TechCrunchRepository_MembersInjector. A BookmarksRepository and shared preferences complete the
 * dependencies. The public constructor is the only entry point.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.remote.service.TechCrunchApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class TechCrunchRepository_Factory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    private final Provider<ArticleDao> contentDaoProvider;
    private final Provider<BookmarkDao> localDaoProvider;
    private final Provider<NotificationDao> localCacheProvider;
    private final Provider<BookmarksRepository> bookmarksRepositoryProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<TechCrunchApiService> techCrunchApiServiceProvider;

    /**
     * The API provider comes first among the parameters, before the base providers, though its
     * field is declared last; callers must follow this parameter order.
     */
    public TechCrunchRepository_Factory(Provider<TechCrunchApiService> techCrunchApiServiceProvider,
            Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> appContextProvider, Provider<ArticleDao> contentDaoProvider, Provider<BookmarkDao> localDaoProvider, Provider<NotificationDao> localCacheProvider, Provider<BookmarksRepository> bookmarksRepositoryProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.techCrunchApiServiceProvider = techCrunchApiServiceProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.contentDaoProvider = contentDaoProvider;
        this.localDaoProvider = localDaoProvider;
        this.localCacheProvider = localCacheProvider;
        this.bookmarksRepositoryProvider = bookmarksRepositoryProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final Object get() {
        TechCrunchRepository instance = new TechCrunchRepository(techCrunchApiServiceProvider.get());
        BaseRepository_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
        // contentDaoProvider fills dao, localDaoProvider fills bookmarksDao and localCacheProvider
        // fills notificationDao; match them by type, since the names differ.
        instance.dao = contentDaoProvider.get();
        instance.bookmarksDao = localDaoProvider.get();
        instance.notificationDao = localCacheProvider.get();
        // This is a second get() on the provider that also supplied the constructor argument, so
        // api and that argument are the same object only if the provider returns the same instance
        // each time.
        TechCrunchRepository_MembersInjector.injectTechCrunchApiService(instance, techCrunchApiServiceProvider.get());
        // The repository depends on another repository, obtained from its own provider on every
        // get().
        instance.bookmarksRepository = bookmarksRepositoryProvider.get();
        instance.sharedPreferences = sharedPreferencesProvider.get();
        return instance;
    }
}
