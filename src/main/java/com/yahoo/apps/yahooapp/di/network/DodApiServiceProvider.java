/*
 * Produces the DoDApiService implementation by handing the interface to the Retrofit instance from
 * retrofitProvider; each get resolves Retrofit again and creates a fresh service object.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.DoDApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class DodApiServiceProvider implements Factory<DoDApiService> {
	private final ApiModule module;

	private final Provider<Retrofit> retrofitProvider;

	public DodApiServiceProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
		this.module = module;
		this.retrofitProvider = retrofitProvider;
	}

	@Override
	public final DoDApiService get() {
		Retrofit retrofit = retrofitProvider.get();
	    Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
	    // Retrofit.create returns a proxy that turns each annotated interface method into an HTTP
	    // call against this Retrofit's base URL, using its converters and call adapters.
	    DoDApiService service = retrofit.create(DoDApiService.class);
	    Intrinsics.checkExpressionValueIsNotNull(service, "retrofit.create(DoDApiService::class.java)");
	    return (DoDApiService) Preconditions
	        .checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
	}
}
