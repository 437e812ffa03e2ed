/*
 * Sets the article DAO and the topics-management API on an existing TopicsRepository.
 * injectMembers takes both from providers, and the static helpers, which take ready values, are
 * reused by TopicsRepositoryFactory. The bookmark DAO and base-repository fields are not set here.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class TopicsRepositoryMembersInjector implements MembersInjector<TopicsRepository> {
    private final Provider<ArticleDao> daoProvider;
    private final Provider<TopicsManagementApiService> topicsApiProvider;

    /**
     * Only providers are stored; the values are fetched on each injectMembers call.
     */
    public TopicsRepositoryMembersInjector(Provider<ArticleDao> daoProvider, Provider<TopicsManagementApiService> topicsApiProvider) {
        this.daoProvider = daoProvider;
        this.topicsApiProvider = topicsApiProvider;
    }

    @Override
    public void injectMembers(TopicsRepository instance) {
        injectDao(instance, daoProvider.get());
        injectTopicsApi(instance, topicsApiProvider.get());
    }

    /**
     * Writes the protected fields directly, which works because the helpers share the repository's
     * package.
     */
    public static void injectDao(TopicsRepository topicsRepository, ArticleDao articleDao) {
        topicsRepository.dao = articleDao;
    }

    public static void injectTopicsApi(TopicsRepository topicsRepository, TopicsManagementApiService topicsManagementApiService) {
        topicsRepository.topicsApi = topicsManagementApiService;
    }
}
