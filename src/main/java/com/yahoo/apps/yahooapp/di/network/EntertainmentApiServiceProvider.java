/*
 * Creates the EntertainmentApiService implementation from the Retrofit instance supplied by
 * retrofitProvider, checking both the Retrofit and the created service for null. Each get resolves
 * Retrofit again and yields a new service proxy.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.EntertainmentApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class EntertainmentApiServiceProvider implements Factory<EntertainmentApiService> {
	private final EntertainmentModule module;

	private final Provider<Retrofit> retrofitProvider;

	public EntertainmentApiServiceProvider(EntertainmentModule module, Provider<Retrofit> retrofitProvider) {
		this.module = module;
		this.retrofitProvider = retrofitProvider;
	}

	@Override
	public final EntertainmentApiService get() {
		Retrofit retrofit = retrofitProvider.get();
	    Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
	    // Calls on the returned service go to the base URL and through the converters and call
	    // adapters configured on that Retrofit instance, so changing those means changing the
	    // Retrofit binding, not this class.
	    EntertainmentApiService service = retrofit.create(EntertainmentApiService.class);
	    Intrinsics.checkExpressionValueIsNotNull(service, "retrofit.create(Entertai…ntApiService::class.java)");
	    return (EntertainmentApiService) Preconditions
	        .checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
	}
}
