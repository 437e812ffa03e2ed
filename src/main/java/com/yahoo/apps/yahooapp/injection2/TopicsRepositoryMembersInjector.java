package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;

/**
 * Static setters for TopicsRepository's two protected fields. They work because they share that
 * class's package.
 */
public final class TopicsRepositoryMembersInjector implements c.b_2<TopicsRepository> {
    public static void injectDao(TopicsRepository topicsRepository, ArticleDao articleDao) {
        topicsRepository.dao = articleDao;
    }

    public static void injectTopicsApi(TopicsRepository topicsRepository, TopicsManagementApiService topicsManagementApiService) {
        topicsRepository.topicsApi = topicsManagementApiService;
    }
}
