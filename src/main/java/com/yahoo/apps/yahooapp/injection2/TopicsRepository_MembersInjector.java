package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;


/**
 * Despite its name, this injector targets SportsRepository and writes only its personalizedNewsApi
 * field.
 */
public final class TopicsRepository_MembersInjector implements MembersInjector<SportsRepository> {
    public static void injectTopicsApiService(SportsRepository instance, TopicsManagementApiService topicsApiService) {
        instance.personalizedNewsApi = topicsApiService;
    }
}
