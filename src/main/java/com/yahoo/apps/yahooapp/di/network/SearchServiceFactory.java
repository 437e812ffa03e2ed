/*
 * Produces the SearchApiService by letting the injected Retrofit implement the interface. Requests
 * therefore inherit that Retrofit's base URL, client and converters.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.SearchApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SearchServiceFactory implements Factory<SearchApiService> {
    private final SearchModule module;

    private final Provider<Retrofit> retrofit;

    public SearchServiceFactory(SearchModule module,
                                Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public SearchApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // Each call returns a new proxy from create. The null check turns an unexpected null into
        // a NullPointerException with this message.
        return Preconditions.checkNotNull(
                retrofit.create(SearchApiService.class),
                "Cannot return null "
                        + "from a non-@Nullable @Provides method");
    }
}
