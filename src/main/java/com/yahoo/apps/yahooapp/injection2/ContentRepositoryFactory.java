/*
 * Dagger factory that creates a new, fully populated ContentRepository on every get() call. The
 * seven providers are asked once per call, so the repository receives whatever instances those
 * providers return at that moment.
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

/**
 * Builds a ContentRepository with the base repository dependencies first and then the article DAO,
 * the bookmark DAO and the content API.
 */
public final class ContentRepositoryFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<ArticleDao> daoProvider;
    private final Provider<BookmarkDao> bookmarksDaoProvider;
    private final Provider<ContentApiService> contentApiProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;

    /**
     * Takes the base repository providers first, then the content-specific ones. This order
     * differs from the field declarations, and since several parameters are plain Provider types,
     * callers must keep to this parameter order.
     */
    public ContentRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appUtilProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<ArticleDao> daoProvider, Provider<BookmarkDao> bookmarksDaoProvider, Provider<ContentApiService> contentApiProvider) {
        this.accountProvider = accountProvider;
        this.appUtilProvider = appUtilProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.daoProvider = daoProvider;
        this.bookmarksDaoProvider = bookmarksDaoProvider;
        this.contentApiProvider = contentApiProvider;
    }

    @Override
    public final Object get() {
        // The base fields go through BaseRepository_MembersInjector, while the content fields are
        // public and assigned directly. All of them are set before get() returns, because the
        // repository's getters throw on a null DAO or API.
        ContentRepository newsRepository = new ContentRepository();
        BaseRepository_MembersInjector.injectAccountManager(newsRepository, this.accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(newsRepository, this.appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(newsRepository, this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(newsRepository, this.contextProvider.get());
        newsRepository.articleDao = this.daoProvider.get();
        newsRepository.bookmarkDao = this.bookmarksDaoProvider.get();
        newsRepository.contentApi = this.contentApiProvider.get();
        return newsRepository;
    }
}
