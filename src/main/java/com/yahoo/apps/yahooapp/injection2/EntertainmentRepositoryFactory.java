/*
 * Dagger factory that builds a new, fully wired EntertainmentRepository on each get call. It first
 * sets the four base fields (account manager, app config, database, context) through
 * BaseRepository_MembersInjector. It then sets the repository's own DAOs and services, taking one
 * value from each of its eight providers. The bookmarks DAO is assigned straight to its field,
 * since EntertainmentMembersInjector has no setter for it.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.EntertainmentApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EntertainmentRepositoryFactory implements Factory {
    private final Provider<ArticleDao> daoProvider;
    private final Provider<BookmarkDao> bookmarksDaoProvider;
    private final Provider<EntertainmentApiService> entertainmentApiProvider;
    private final Provider<TopicsManagementApiService> topicsApiProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> contextProvider;

    /**
     * Parameter order differs from field order; each parameter is stored in the field of the same
     * name.
     */
    public EntertainmentRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appUtilProvider, Provider<YahooAppRoomDatabase> databaseProvider, 
            Provider<Context> contextProvider, Provider<ArticleDao> daoProvider, Provider<BookmarkDao> bookmarksDaoProvider, 
            Provider<EntertainmentApiService> entertainmentApiProvider, Provider<TopicsManagementApiService> topicsApiProvider) {
        {
            this.accountProvider = accountProvider;
            this.appUtilProvider = appUtilProvider;
            this.databaseProvider = databaseProvider;
            this.contextProvider = contextProvider;
            this.daoProvider = daoProvider;
            this.bookmarksDaoProvider = bookmarksDaoProvider;
            this.entertainmentApiProvider = entertainmentApiProvider;
            this.topicsApiProvider = topicsApiProvider;
        }
    }

    @Override
    public final EntertainmentRepository get() {
        EntertainmentRepository instance = new EntertainmentRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        EntertainmentMembersInjector.setDao(instance, daoProvider.get());
        instance.bookmarksDao = bookmarksDaoProvider.get();
        EntertainmentMembersInjector.setEntertainmentApi(instance, entertainmentApiProvider.get());
        EntertainmentMembersInjector.setTopicsApi(instance, topicsApiProvider.get());
        return instance;
    }
}
