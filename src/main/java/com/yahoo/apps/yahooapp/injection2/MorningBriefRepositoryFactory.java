/*
 * Builds a fully wired MorningBriefRepository on each get call. It first fills the four
 * base-repository fields through BaseRepository_MembersInjector and then the DAO and API through
 * MorningBriefRepositoryMembersInjector. Each dependency comes from its own Provider.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.MorningBriefApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Implements the raw Factory type, so get returns Object and callers must cast it to
 * MorningBriefRepository.
 */
public final class MorningBriefRepositoryFactory implements Factory {
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilsProvider;
    private final Provider<YahooAppRoomDatabase> roomDatabaseProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ArticleDao> daoProvider;
    private final Provider<MorningBriefApiService> apiProvider;

    /**
     * Only the providers are stored here; none is queried until get runs, so the graph can be
     * built before its dependencies exist.
     */
    public MorningBriefRepositoryFactory(Provider<YahooAccountManager> accountProvider,
                                         Provider<AppConfig> appUtilsProvider, Provider<YahooAppRoomDatabase> roomDatabaseProvider,
                                         Provider<Context> contextProvider, Provider<ArticleDao> daoProvider,
                                         Provider<MorningBriefApiService> apiProvider) {
        this.accountProvider = accountProvider;
        this.appUtilsProvider = appUtilsProvider;
        this.roomDatabaseProvider = roomDatabaseProvider;
        this.contextProvider = contextProvider;
        this.daoProvider = daoProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public final Object get() {
        MorningBriefRepository morningBriefRepository = new MorningBriefRepository();
        // The base fields are set first, then the subclass fields; the repository is returned only
        // once all six are set, so it is never handed out half-injected.
        BaseRepository_MembersInjector.injectAccountManager(morningBriefRepository, this.accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(morningBriefRepository, this.appUtilsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(morningBriefRepository, this.roomDatabaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(morningBriefRepository, this.contextProvider.get());
        // Uses the static helpers in MorningBriefRepositoryMembersInjector so that field
        // assignment is written in one place.
        MorningBriefRepositoryMembersInjector.injectDao(morningBriefRepository, this.daoProvider.get());
        MorningBriefRepositoryMembersInjector.injectApi(morningBriefRepository, this.apiProvider.get());
        return morningBriefRepository;
    }
}
