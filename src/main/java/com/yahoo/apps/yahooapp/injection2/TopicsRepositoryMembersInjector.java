package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;

/**
 * Static setters for TopicsRepository's two protected fields. They work because they share that
 * class's package.
 */
public final class TopicsRepositoryMembersInjector implements MembersInjector<TopicsRepository> {
    public static void injectDao(TopicsRepository topicsRepository, ArticleDao articleDao) {
        topicsRepository.dao = articleDao;
    }

    public static void injectTopicsApi(TopicsRepository topicsRepository, TopicsManagementApiService topicsManagementApiService) {
        topicsRepository.topicsApi = topicsManagementApiService;
    }
}
