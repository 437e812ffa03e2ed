package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.AolApiService;
import dagger.MembersInjector;

public final class AolContentRepositoryInjector implements MembersInjector<AolContentRepository> {


    /**
     * Assigns the field directly, and a null service is stored as is.
     */
    public static void injectApi(AolContentRepository aolContentRepository, AolApiService aolApiService) {
        aolContentRepository.api = aolApiService;
    }
}
