package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.BookmarksApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Each get() builds a new BookmarksRepository. It sets the four BaseRepository members first, then
 * the bookmark DAO, the article DAO, the bookmarks API service and the NewsRepository2.
 */
public final class BookmarksRepositoryFactory implements c.b.d_2 {

    private final javax.a.a_2<BookmarkDao> bookmarksDaoProvider;
    private final javax.a.a_2<ArticleDao> newsDaoProvider;
    private final javax.a.a_2<BookmarksApiService> bookmarksApiProvider;
    private final javax.a.a_2<NewsRepository2> bookmarksSyncProvider;
    private final javax.a.a_2<YahooAccountManager> accountProvider;
    private final javax.a.a_2<AppConfig> preferencesProvider;
    private final javax.a.a_2<YahooAppRoomDatabase> databaseProvider;
    private final javax.a.a_2<Context> contextProvider;

    @Override
    public final Object get() {
        BookmarksRepository instance = new BookmarksRepository();

        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectAppConfig(instance, preferencesProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        instance.bookmarksDao = bookmarksDaoProvider.get();
        instance.newsDao = newsDaoProvider.get();
        instance.bookmarksApiService = bookmarksApiProvider.get();
        // bookmarksSyncProvider supplies a NewsRepository2, which is stored in the sessionManager
        // field.
        instance.sessionManager = bookmarksSyncProvider.get();
        return instance;
    }


    /**
     * Providers arrive as account, config, database, context, then the repository-specific ones.
     * preferencesProvider is the one that carries the AppConfig.
     */
    public BookmarksRepositoryFactory(javax.a.a_2<YahooAccountManager> accountProvider, javax.a.a_2<AppConfig> preferencesProvider, javax.a.a_2<YahooAppRoomDatabase> databaseProvider, javax.a.a_2<Context> contextProvider, javax.a.a_2<BookmarkDao> bookmarksDaoProvider, javax.a.a_2<ArticleDao> newsDaoProvider, javax.a.a_2<BookmarksApiService> bookmarksApiProvider, javax.a.a_2<NewsRepository2> bookmarksSyncProvider) {
        this.accountProvider = accountProvider;
        this.preferencesProvider = preferencesProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.bookmarksDaoProvider = bookmarksDaoProvider;
        this.newsDaoProvider = newsDaoProvider;
        this.bookmarksApiProvider = bookmarksApiProvider;
        this.bookmarksSyncProvider = bookmarksSyncProvider;
    }

}
