/*
 * Creates the FinanceNewsApiService implementation from the Retrofit instance supplied by
 * retrofitProvider; the base URL, converters and client all come from whatever binding feeds that
 * provider.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.remote.service.FinanceNewsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class FinanceNewsApiServiceProvider implements Factory<FinanceNewsApiService> {
	private final FinanceNetworkModule module;

	private final Provider<Retrofit> retrofitProvider;

	public FinanceNewsApiServiceProvider(FinanceNetworkModule module, Provider<Retrofit> retrofitProvider) {
		this.module = module;
		this.retrofitProvider = retrofitProvider;
	}

	@Override
	public final FinanceNewsApiService get() {
		Retrofit retrofit = retrofitProvider.get();
	    Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
	    // Retrofit.create builds a new proxy on each call, turning every annotated interface
	    // method into an HTTP call; a null result is rejected twice, first by the Kotlin check and
	    // then by Dagger's Preconditions.
	    FinanceNewsApiService service = retrofit.create(FinanceNewsApiService.class);
	    Intrinsics.checkExpressionValueIsNotNull(service, "retrofit.create(FinanceNewsApiService::class.java)");
	    return (FinanceNewsApiService) Preconditions
	        .checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
	}
}
