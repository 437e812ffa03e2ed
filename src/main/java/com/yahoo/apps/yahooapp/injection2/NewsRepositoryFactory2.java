package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Builds a NewsRepository3 with the base repository dependencies first and then the article DAO,
 * the bookmark DAO and the content API.
 */
public final class NewsRepositoryFactory2 implements c.b.d_2 {
    private final javax.a.a_2<Context> contextProvider;
    private final javax.a.a_2<ArticleDao> daoProvider;
    private final javax.a.a_2<BookmarkDao> bookmarksDaoProvider;
    private final javax.a.a_2<ContentApiService> contentApiProvider;
    private final javax.a.a_2<YahooAccountManager> accountProvider;
    private final javax.a.a_2<AppConfig> appUtilProvider;
    private final javax.a.a_2<YahooAppRoomDatabase> databaseProvider;

    /**
     * Callers must pass the providers in this order: account, config, database, context, article
     * DAO, bookmark DAO, content API. The order differs from the order of the field declarations.
     */
    public NewsRepositoryFactory2(javax.a.a_2<YahooAccountManager> accountProvider, javax.a.a_2<AppConfig> appUtilProvider, javax.a.a_2<YahooAppRoomDatabase> databaseProvider, javax.a.a_2<Context> contextProvider, javax.a.a_2<ArticleDao> daoProvider, javax.a.a_2<BookmarkDao> bookmarksDaoProvider, javax.a.a_2<ContentApiService> contentApiProvider) {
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
        // Each call builds a new repository and calls get() once on every provider.
        NewsRepository3 newsRepository = new NewsRepository3();
        BaseRepository_MembersInjector.injectAccountManager(newsRepository, this.accountProvider.get());
        BaseRepository_MembersInjector.injectAppConfig(newsRepository, this.appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(newsRepository, this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(newsRepository, this.contextProvider.get());
        newsRepository.articleDao = this.daoProvider.get();
        newsRepository.bookmarkDao = this.bookmarksDaoProvider.get();
        newsRepository.contentApi = this.contentApiProvider.get();
        return newsRepository;
    }
}
