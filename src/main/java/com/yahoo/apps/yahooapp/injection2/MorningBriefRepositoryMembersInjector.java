/*
 * Sets the DAO and the morning-brief API on an existing MorningBriefRepository. injectMembers
 * pulls both from providers, while the static helpers take ready values and are also called by
 * MorningBriefRepositoryFactory. The base-repository fields are not set here.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.MorningBriefApiService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MorningBriefRepositoryMembersInjector implements MembersInjector<MorningBriefRepository> {
    private final Provider<ArticleDao> daoProvider;
    private final Provider<MorningBriefApiService> apiProvider;

    public MorningBriefRepositoryMembersInjector(Provider<ArticleDao> daoProvider, Provider<MorningBriefApiService> apiProvider) {
        this.daoProvider = daoProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public void injectMembers(MorningBriefRepository instance) {
        injectDao(instance, daoProvider.get());
        injectApi(instance, apiProvider.get());
    }

    /**
     * These helpers write the protected fields directly, which works because they share the
     * repository's package.
     */
    public static void injectDao(MorningBriefRepository morningBriefRepository, ArticleDao articleDao) {
        morningBriefRepository.dao = articleDao;
    }

    public static void injectApi(MorningBriefRepository morningBriefRepository, MorningBriefApiService morningBriefApiService) {
        morningBriefRepository.morningBriefApi = morningBriefApiService;
    }
}
