/*
 * Creates the TopicNewsApiService from the Retrofit provided for the news module, so topic
 * requests share that Retrofit's base URL and client.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.TopicNewsApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TopicNewsServiceFactory implements Factory<TopicNewsApiService> {
    private final NewsModule module;

    private final Provider<Retrofit> retrofit;

    public TopicNewsServiceFactory(NewsModule module, Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public TopicNewsApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // Each get call asks the provider for Retrofit and returns a new service proxy;
        // checkNotNull rejects a null result.
        return Preconditions.checkNotNull(
                retrofit.create(TopicNewsApiService.class),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
