/*
 * Dagger members injector for EntertainmentRepository. injectMembers takes one value from each of
 * its three providers and writes it into the repository through the static setters, and
 * EntertainmentRepositoryFactory calls these same setters. Only the article DAO and the two API
 * services are set here; the bookmarks DAO and the base repository fields are left alone.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.EntertainmentApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EntertainmentMembersInjector implements MembersInjector<EntertainmentRepository> {
    private final Provider<ArticleDao> daoProvider;
    private final Provider<EntertainmentApiService> entertainmentApiProvider;
    private final Provider<TopicsManagementApiService> topicsApiProvider;

    public EntertainmentMembersInjector(Provider<ArticleDao> daoProvider, Provider<EntertainmentApiService> entertainmentApiProvider, Provider<TopicsManagementApiService> topicsApiProvider) {
        this.daoProvider = daoProvider;
        this.entertainmentApiProvider = entertainmentApiProvider;
        this.topicsApiProvider = topicsApiProvider;
    }

    @Override
    public void injectMembers(EntertainmentRepository instance) {
        setDao(instance, daoProvider.get());
        setEntertainmentApi(instance, entertainmentApiProvider.get());
        setTopicsApi(instance, topicsApiProvider.get());
    }

    public static void setDao(EntertainmentRepository instance, ArticleDao dao) {
        instance.dao = dao;
    }

    public static void setEntertainmentApi(EntertainmentRepository instance, EntertainmentApiService api) {
        instance.entertainmentApi = api;
    }

    /**
     * Writes the topics service into the field named personalizedNewsApi, which
     * EntertainmentPersonalizedNewsFetcher later reads through getPersonalizedNewsApi.
     */
    public static void setTopicsApi(EntertainmentRepository instance, TopicsManagementApiService api) {
        instance.personalizedNewsApi = api;
    }
}
