/*
 * Turns the Retrofit provided for the TechCrunch module into a TechCrunchApiService, so requests
 * go through that Retrofit's client, base URL and converters.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.TechCrunchApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TechCrunchServiceFactory implements Factory<TechCrunchApiService> {
    private final TechCrunchModule module;

    private final Provider<Retrofit> retrofit;

    public TechCrunchServiceFactory(TechCrunchModule module, Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public TechCrunchApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // Retrofit.create throws IllegalArgumentException for a type that is not an interface.
        // checkNotNull throws NullPointerException with this message on a null result.
        return Preconditions.checkNotNull(
                retrofit.create(TechCrunchApiService.class),
                "Cannot return null " + "from a non-@Nullable @Provides method");
    }
}
