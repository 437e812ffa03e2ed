package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.MorningBriefApiService;
import dagger.MembersInjector;

/**
 * Static setters for the two subclass fields. They work because they share the package with those
 * protected fields.
 */
public final class MorningBriefRepositoryMembersInjector implements MembersInjector<MorningBriefRepository> {
    public static void injectDao(MorningBriefRepository morningBriefRepository, ArticleDao articleDao) {
        morningBriefRepository.dao = articleDao;
    }

    public static void injectApi(MorningBriefRepository morningBriefRepository, MorningBriefApiService morningBriefApiService) {
        morningBriefRepository.morningBriefApi = morningBriefApiService;
    }
}
