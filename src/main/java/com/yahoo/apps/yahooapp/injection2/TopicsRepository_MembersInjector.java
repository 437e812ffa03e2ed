/*
 * Sets a TopicsManagementApiService on a SportsRepository by writing its personalizedNewsApi
 * field; SportsRepository_Factory calls the static setter as its last step.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;
import javax.inject.Provider;


public final class TopicsRepository_MembersInjector implements MembersInjector<SportsRepository> {
    private final Provider<TopicsManagementApiService> topicsApiServiceProvider;

    public TopicsRepository_MembersInjector(Provider<TopicsManagementApiService> topicsApiServiceProvider) {
        this.topicsApiServiceProvider = topicsApiServiceProvider;
    }

    @Override
    public void injectMembers(SportsRepository instance) {
        injectTopicsApiService(instance, topicsApiServiceProvider.get());
    }

    public static void injectTopicsApiService(SportsRepository instance, TopicsManagementApiService topicsApiService) {
        // Replaces any earlier personalizedNewsApi value, with no checks.
        instance.personalizedNewsApi = topicsApiService;
    }
}
