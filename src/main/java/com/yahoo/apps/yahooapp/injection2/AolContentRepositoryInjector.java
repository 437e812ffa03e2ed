package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.service.AolApiService;

public final class AolContentRepositoryInjector implements c.b_2<AolContentRepository> {


    /**
     * Assigns the field directly, and a null service is stored as is.
     */
    public static void injectApi(AolContentRepository aolContentRepository, AolApiService aolApiService) {
        aolContentRepository.api = aolApiService;
    }
}
