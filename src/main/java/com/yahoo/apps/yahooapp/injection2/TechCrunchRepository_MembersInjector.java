package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.TechCrunchApiService;
import dagger.MembersInjector;


/**
 * Writes the api field directly. The factory calls it after the constructor has already received a
 * service.
 */
public final class TechCrunchRepository_MembersInjector implements MembersInjector<TechCrunchRepository> {
    public static void injectTechCrunchApiService(TechCrunchRepository instance, TechCrunchApiService techCrunchApiService) {
        instance.api = techCrunchApiService;
    }
}
