/*
 * Builds a TopicsRepository on each get call. It fills the four base-repository fields through
 * BaseRepository_MembersInjector, the article DAO and topics API through
 * TopicsRepositoryMembersInjector, and assigns the bookmark DAO straight to its public field. Each
 * dependency comes from its own Provider, queried only inside get.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Raw Factory type: get returns Object, which the caller casts to TopicsRepository.
 */
public final class TopicsRepositoryFactory implements Factory {
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilsProvider;
    private final Provider<YahooAppRoomDatabase> roomDatabaseProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ArticleDao> daoProvider;
    /**
     * The bookmark DAO, which PoliticsBookmarkLoader reads to flag articles as bookmarked.
     */
    private final Provider<BookmarkDao> bookmarksDaoProvider;
    private final Provider<TopicsManagementApiService> topicsApiProvider;

    /**
     * Providers are stored in parameter order; passing two same-typed providers in swapped order
     * would wire them wrongly without any error.
     */
    public TopicsRepositoryFactory(Provider<YahooAccountManager> accountProvider,
                                   Provider<AppConfig> appUtilsProvider, Provider<YahooAppRoomDatabase> roomDatabaseProvider,
                                   Provider<Context> contextProvider, Provider<ArticleDao> daoProvider,
                                   Provider<BookmarkDao> bookmarksDaoProvider,
                                   Provider<TopicsManagementApiService> topicsApiProvider) {
        this.accountProvider = accountProvider;
        this.appUtilsProvider = appUtilsProvider;
        this.roomDatabaseProvider = roomDatabaseProvider;
        this.contextProvider = contextProvider;
        this.daoProvider = daoProvider;
        this.bookmarksDaoProvider = bookmarksDaoProvider;
        this.topicsApiProvider = topicsApiProvider;
    }

    @Override
    public final Object get() {
        TopicsRepository topicsRepository = new TopicsRepository();
        // Base-repository fields first, as in the other repository factories in this package.
        BaseRepository_MembersInjector.injectAccountManager(topicsRepository, this.accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(topicsRepository, this.appUtilsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(topicsRepository, this.roomDatabaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(topicsRepository, this.contextProvider.get());
        // The DAO and topics API go through the static helpers, while the bookmark DAO, which has
        // no helper, is set directly.
        TopicsRepositoryMembersInjector.injectDao(topicsRepository, this.daoProvider.get());
        topicsRepository.bookmarksDao = this.bookmarksDaoProvider.get();
        TopicsRepositoryMembersInjector.injectTopicsApi(topicsRepository, this.topicsApiProvider.get());
        // All seven fields are set before the repository is handed out, so observePoliticsNews and
        // the fetcher chain find every dependency in place.
        return topicsRepository;
    }
}
