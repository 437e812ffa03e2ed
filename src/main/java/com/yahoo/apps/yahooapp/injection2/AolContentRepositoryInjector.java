/*
 * Sets the api field of an existing AolContentRepository from a provider; injectMembers and
 * AolContentRepositoryFactory both go through the static injectApi.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.AolApiService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AolContentRepositoryInjector implements MembersInjector<AolContentRepository> {
    private final Provider<AolApiService> apiProvider;

    public AolContentRepositoryInjector(Provider<AolApiService> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public void injectMembers(AolContentRepository instance) {
        injectApi(instance, apiProvider.get());
    }



    /**
     * Assigns without any check, so passing null leaves refreshNews failing on its own null check.
     */
    public static void injectApi(AolContentRepository aolContentRepository, AolApiService aolApiService) {
        aolContentRepository.api = aolApiService;
    }
}
