/*
 * Builds a NewsRepository2 on each get call. It fills the four base-repository fields through
 * BaseRepository_MembersInjector and then assigns the article DAO, the bookmark DAO and the three
 * news API services straight to the repository's fields. Each dependency comes from its own
 * Provider and is fetched only inside get.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.NewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.PersonalizedNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicNewsApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Raw Factory type: get returns Object, and the caller casts it.
 */
public final class NewsRepositoryFactory implements Factory {
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilsProvider;
    private final Provider<YahooAppRoomDatabase> roomDatabaseProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ArticleDao> daoProvider;
    /**
     * Bookmark DAO, kept apart from the article DAO; it is assigned to the repository's
     * bookmarksDao field.
     */
    private final Provider<BookmarkDao> bookmarksDaoProvider;
    /**
     * The three remote services, for general, personalized and topic news, each go to their own
     * field in NewsRepository2.
     */
    private final Provider<NewsApiService> newsApiProvider;
    private final Provider<PersonalizedNewsApiService> personalizedNewsApiProvider;
    private final Provider<TopicNewsApiService> topicNewsApiProvider;

    /**
     * The order of the constructor parameters must match the order in which the component passes
     * providers; swapping two that share a type would wire the wrong dependency without any error.
     */
    public NewsRepositoryFactory(Provider<YahooAccountManager> accountProvider,
                                 Provider<AppConfig> appUtilsProvider, Provider<YahooAppRoomDatabase> roomDatabaseProvider,
                                 Provider<Context> contextProvider, Provider<ArticleDao> daoProvider,
                                 Provider<BookmarkDao> bookmarksDaoProvider, Provider<NewsApiService> newsApiProvider,
                                 Provider<PersonalizedNewsApiService> personalizedNewsApiProvider,
                                 Provider<TopicNewsApiService> topicNewsApiProvider) {
        this.accountProvider = accountProvider;
        this.appUtilsProvider = appUtilsProvider;
        this.roomDatabaseProvider = roomDatabaseProvider;
        this.contextProvider = contextProvider;
        this.daoProvider = daoProvider;
        this.bookmarksDaoProvider = bookmarksDaoProvider;
        this.newsApiProvider = newsApiProvider;
        this.personalizedNewsApiProvider = personalizedNewsApiProvider;
        this.topicNewsApiProvider = topicNewsApiProvider;
    }

    @Override
    public final Object get() {
        NewsRepository2 newsRepository = new NewsRepository2();
        // The base-repository fields go first, through the shared injector helpers.
        BaseRepository_MembersInjector.injectAccountManager(newsRepository, this.accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(newsRepository, this.appUtilsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(newsRepository, this.roomDatabaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(newsRepository, this.contextProvider.get());
        // The fields of NewsRepository2 are assigned directly here rather than through a members
        // injector, so they must stay visible to this package.
        newsRepository.dao = this.daoProvider.get();
        newsRepository.bookmarksDao = this.bookmarksDaoProvider.get();
        newsRepository.api = this.newsApiProvider.get();
        newsRepository.personalizedApi = this.personalizedNewsApiProvider.get();
        newsRepository.topicNewsApi = this.topicNewsApiProvider.get();
        // All nine dependencies are set before the repository is returned.
        return newsRepository;
    }
}
