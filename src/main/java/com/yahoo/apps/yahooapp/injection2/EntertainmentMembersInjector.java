package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.remote.service.EntertainmentApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;

/**
 * Static setters for EntertainmentRepository fields. Values are stored as given, with no null
 * check here.
 */
public final class EntertainmentMembersInjector implements MembersInjector<EntertainmentRepository> {
    public EntertainmentMembersInjector() {
    }

    public static void setDao(EntertainmentRepository instance, ArticleDao dao) {
        instance.dao = dao;
    }

    public static void setEntertainmentApi(EntertainmentRepository instance, EntertainmentApiService api) {
        instance.entertainmentApi = api;
    }

    /**
     * Writes personalizedNewsApi despite the setter's name.
     */
    public static void setTopicsApi(EntertainmentRepository instance, TopicsManagementApiService api) {
        instance.personalizedNewsApi = api;
    }
}
