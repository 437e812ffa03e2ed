package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.EntertainmentApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Builds a new EntertainmentRepository on every get(), drawing one value from each of its eight
 * providers.
 */
public final class EntertainmentRepositoryFactory implements c.b.d_2 {
    private final javax.a.a_2<ArticleDao> daoProvider;
    private final javax.a.a_2<BookmarkDao> bookmarksDaoProvider;
    private final javax.a.a_2<EntertainmentApiService> entertainmentApiProvider;
    private final javax.a.a_2<TopicsManagementApiService> topicsApiProvider;
    private final javax.a.a_2<YahooAccountManager> accountProvider;
    private final javax.a.a_2<AppConfig> appUtilProvider;
    private final javax.a.a_2<YahooAppRoomDatabase> databaseProvider;
    private final javax.a.a_2<Context> contextProvider;

    /**
     * Callers must pass providers in this order: the four base ones, then article dao, bookmarks
     * dao, entertainment api and topics api. This is not the field order.
     */
    public EntertainmentRepositoryFactory(javax.a.a_2<YahooAccountManager> accountProvider, javax.a.a_2<AppConfig> appUtilProvider, javax.a.a_2<YahooAppRoomDatabase> databaseProvider, 
            javax.a.a_2<Context> contextProvider, javax.a.a_2<ArticleDao> daoProvider, javax.a.a_2<BookmarkDao> bookmarksDaoProvider, 
            javax.a.a_2<EntertainmentApiService> entertainmentApiProvider, javax.a.a_2<TopicsManagementApiService> topicsApiProvider) {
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
        // Base members go through BaseRepository_MembersInjector first. bookmarksDao is then
        // assigned directly and the other fields through EntertainmentMembersInjector.
        EntertainmentRepository instance = new EntertainmentRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectAppConfig(instance, appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        EntertainmentMembersInjector.setDao(instance, daoProvider.get());
        instance.bookmarksDao = bookmarksDaoProvider.get();
        EntertainmentMembersInjector.setEntertainmentApi(instance, entertainmentApiProvider.get());
        // The topics service ends up in personalizedNewsApi, which PersonalizedNewsFetcher reads
        // through getPersonalizedNewsApi().
        EntertainmentMembersInjector.setTopicsApi(instance, topicsApiProvider.get());
        return instance;
    }
}
