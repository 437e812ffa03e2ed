/*
 * Creates the SportsNewsApiService from the Retrofit provided for the sports module, so its calls
 * go to whatever base URL that Retrofit carries.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.SportsNewsApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SportsNewsServiceFactory implements Factory<SportsNewsApiService> {
    private final SportsModule module;

    private final Provider<Retrofit> retrofit;

    public SportsNewsServiceFactory(SportsModule module, Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public SportsNewsApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // create throws IllegalArgumentException if the type is not an interface, and checkNotNull
        // rejects a null result.
        return Preconditions.checkNotNull(
                retrofit.create(SportsNewsApiService.class),
                "Cannot return null " + "from a non-@Nullable @Provides method");
    }
}
