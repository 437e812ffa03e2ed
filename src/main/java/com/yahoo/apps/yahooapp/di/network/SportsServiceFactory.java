/*
 * Creates the SportsApiService by having the injected Retrofit implement its interface, so
 * requests use that Retrofit's base URL, client and converters.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.SportsApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SportsServiceFactory implements Factory<SportsApiService> {
    private final SportsModule module;

    private final Provider<Retrofit> retrofit;

    public SportsServiceFactory(SportsModule module, Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public SportsApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // A new proxy is created on each get call unless the binding is scoped. A null result is
        // rejected with this message.
        return Preconditions.checkNotNull(
                retrofit.create(SportsApiService.class),
                "Cannot return null " + "from a non-@Nullable @Provides method");
    }
}
