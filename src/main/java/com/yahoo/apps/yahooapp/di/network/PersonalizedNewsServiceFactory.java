/*
 * Creates the PersonalizedNewsApiService from the Retrofit supplied for the news module. Each get
 * call asks the provider for Retrofit and builds a new service proxy, so callers share one proxy
 * only if the factory is scoped.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.PersonalizedNewsApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PersonalizedNewsServiceFactory
        implements Factory<PersonalizedNewsApiService> {
    private final NewsModule module;

    private final Provider<Retrofit> retrofit;

    public PersonalizedNewsServiceFactory(NewsModule module,
                                          Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public PersonalizedNewsApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // A null result would throw a NullPointerException carrying this message.
        return Preconditions.checkNotNull(
                retrofit.create(PersonalizedNewsApiService.class),
                "Cannot return null "
                        + "from a non-@Nullable @Provides method");
    }
}
