/*
 * Injects a TechCrunchApiService into the api field of a TechCrunchRepository. injectMembers takes
 * one value from the provider, and TechCrunchRepository_Factory calls the static setter after
 * construction.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.TechCrunchApiService;
import dagger.MembersInjector;
import javax.inject.Provider;


public final class TechCrunchRepository_MembersInjector implements MembersInjector<TechCrunchRepository> {
    private final Provider<TechCrunchApiService> techCrunchApiServiceProvider;

    public TechCrunchRepository_MembersInjector(Provider<TechCrunchApiService> techCrunchApiServiceProvider) {
        this.techCrunchApiServiceProvider = techCrunchApiServiceProvider;
    }

    @Override
    public void injectMembers(TechCrunchRepository instance) {
        injectTechCrunchApiService(instance, techCrunchApiServiceProvider.get());
    }

    public static void injectTechCrunchApiService(TechCrunchRepository instance, TechCrunchApiService techCrunchApiService) {
        // Replaces any earlier value of api, without a null check.
        instance.api = techCrunchApiService;
    }
}
