/*
 * Builds BookmarksRepository instances for Dagger, a new one on every get call. Base members come
 * from BaseRepository_MembersInjector. The two DAOs, the bookmarks API service and the
 * NewsRepository2 instance are then written straight into the repository's fields. Unlike
 * AolContentRepositoryFactory, it has a public constructor and no static create method.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.BookmarksApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BookmarksRepositoryFactory implements Factory {

    private final Provider<BookmarkDao> bookmarksDaoProvider;
    private final Provider<ArticleDao> newsDaoProvider;
    private final Provider<BookmarksApiService> bookmarksApiProvider;
    private final Provider<NewsRepository2> bookmarksSyncProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> preferencesProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> contextProvider;

    @Override
    public final Object get() {
        BookmarksRepository instance = new BookmarksRepository();

        // Base members are set first, in the same order as AolContentRepositoryFactory uses,
        // before the repository-specific fields.
        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, preferencesProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        instance.bookmarksDao = bookmarksDaoProvider.get();
        instance.newsDao = newsDaoProvider.get();
        instance.bookmarksApiService = bookmarksApiProvider.get();
        // sessionManager receives the NewsRepository2 supplied by bookmarksSyncProvider.
        instance.sessionManager = bookmarksSyncProvider.get();
        return instance;
    }


    /**
     * Providers are only stored here, not called; get asks each one once per repository it builds,
     * so a provider that hands out new objects gives each repository its own.
     */
    public BookmarksRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> preferencesProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<BookmarkDao> bookmarksDaoProvider, Provider<ArticleDao> newsDaoProvider, Provider<BookmarksApiService> bookmarksApiProvider, Provider<NewsRepository2> bookmarksSyncProvider) {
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
