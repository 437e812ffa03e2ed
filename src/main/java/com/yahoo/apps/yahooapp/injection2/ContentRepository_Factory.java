/*
 * Builds a ContentRepository on each get(). It constructs the repository with no arguments, sets
 * the four base fields through BaseRepository_MembersInjector, then assigns the article DAO,
 * bookmark DAO and content API from the other providers. The constructor is private, so instances
 * of the factory come only from create(), which takes the seven providers in the same order. Each
 * get() asks every provider again, so whether two repositories share a DAO or API depends on how
 * those providers are bound.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class ContentRepository_Factory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    private final Provider<ArticleDao> contentDaoProvider;
    private final Provider<BookmarkDao> localContentDaoProvider;
    private final Provider<ContentApiService> contentApiServiceProvider;

    /**
     * Stores the providers only; nothing is fetched until get() runs.
     */
    private ContentRepository_Factory(Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider,
            Provider<Context> appContextProvider, Provider<ArticleDao> contentDaoProvider, Provider<BookmarkDao> localContentDaoProvider, Provider<ContentApiService> contentApiServiceProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.contentDaoProvider = contentDaoProvider;
        this.localContentDaoProvider = localContentDaoProvider;
        this.contentApiServiceProvider = contentApiServiceProvider;
    }

    @Override
    public final Object get() {
        // Its article dao, bookmark dao and content API
        // are assigned below.
        ContentRepository instance = new ContentRepository();
        // Base fields go first, in the same order as BaseRepository_MembersInjector.injectMembers
        // uses.
        BaseRepository_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
        // contentDaoProvider supplies articleDao and localContentDaoProvider supplies bookmarkDao;
        // provider and field names differ, so match them by type when editing.
        instance.articleDao = contentDaoProvider.get();
        instance.bookmarkDao = localContentDaoProvider.get();
        instance.contentApi = contentApiServiceProvider.get();
        return instance;
    }

    /**
     * Only forwards to the private constructor and checks nothing, so a null provider fails later,
     * inside get().
     */
    public static ContentRepository_Factory create(Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider,
            Provider<Context> appContextProvider, Provider<ArticleDao> contentDaoProvider, Provider<BookmarkDao> localContentDaoProvider, Provider<ContentApiService> contentApiServiceProvider) {
        return new ContentRepository_Factory(accountManagerProvider, yahooAppConfigProvider, databaseProvider, appContextProvider, contentDaoProvider, localContentDaoProvider, contentApiServiceProvider);
    }

}
