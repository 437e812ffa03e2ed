/*
 * Turns the injected Retrofit into a NotificationCenterApiService implementation via
 * Retrofit.create. The service therefore uses whatever base URL, client and converters that
 * Retrofit was built with.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.NotificationCenterApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class NotificationCenterServiceFactory implements Factory<NotificationCenterApiService> {
    private final NotificationCenterModule module;

    private final Provider<Retrofit> retrofit;

    public NotificationCenterServiceFactory(NotificationCenterModule module,
                                            Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public NotificationCenterApiService get() {
        Retrofit retrofit = this.retrofit.get();
        // create throws IllegalArgumentException if the type is not an interface, and otherwise
        // returns a proxy. The null check enforces that the provided binding is never null.
        return Preconditions.checkNotNull(
                retrofit.create(NotificationCenterApiService.class),
                "Cannot return "
                        + "null from a non-@Nullable @Provides method");
    }
}
