/*
 * Builds a fully wired AolContentRepository for Dagger, creating a new instance on every get call.
 * It first fills the base members (account manager, config, database, context) through
 * BaseRepository_MembersInjector. It then sets dao and bookmarksDao directly and api through
 * AolContentRepositoryInjector. Each provider is held from construction and asked once per get, so
 * the repository is complete before it is returned.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.service.AolApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AolContentRepositoryFactory implements Factory {

    private final Provider<ArticleDao> daoProvider;
    private final Provider<BookmarkDao> bookmarksDaoProvider;
    private final Provider<AolApiService> apiProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> contextProvider;

    /**
     * The constructor is private, so instances come only from here. The parameters arrive in a
     * different order from the field declarations but are matched by name.
     */
    public static AolContentRepositoryFactory create(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<ArticleDao> daoProvider, Provider<BookmarkDao> bookmarksDaoProvider, Provider<AolApiService> apiProvider) {
        return new AolContentRepositoryFactory(accountProvider, appConfigProvider, databaseProvider, contextProvider, daoProvider, bookmarksDaoProvider, apiProvider);
    }

    @Override
    public final Object get() {
        // The repository's constructor does no wiring; its methods throw while dao, api or
        // bookmarksDao are null, so every assignment below must happen before it is handed out.
        AolContentRepository instance = new AolContentRepository();

        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, appConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        instance.dao = daoProvider.get();
        instance.bookmarksDao = bookmarksDaoProvider.get();
        // api goes through the injector's static helper, the same path injectMembers takes.
        AolContentRepositoryInjector.injectApi(instance, apiProvider.get());
        return instance;
    }


    private AolContentRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<ArticleDao> daoProvider, Provider<BookmarkDao> bookmarksDaoProvider, Provider<AolApiService> apiProvider) {
        this.accountProvider = accountProvider;
        this.appConfigProvider = appConfigProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.daoProvider = daoProvider;
        this.bookmarksDaoProvider = bookmarksDaoProvider;
        this.apiProvider = apiProvider;
    }
}
