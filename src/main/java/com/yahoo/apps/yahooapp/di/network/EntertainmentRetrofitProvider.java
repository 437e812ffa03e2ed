/*
 * Builds the Retrofit instance for the entertainment API: requests run through the injected
 * OkHttpClient, JSON bodies are converted with Moshi, and service methods can return RxJava2
 * types. Nothing is cached, so each get builds a new Retrofit.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class EntertainmentRetrofitProvider implements Factory<Retrofit> {
	private final EntertainmentModule module;

	private final Provider<OkHttpClient> okHttpClientProvider;

	private final Provider<AppConfig> configProvider;

	public EntertainmentRetrofitProvider(EntertainmentModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> configProvider) {
		this.module = module;
		this.okHttpClientProvider = okHttpClientProvider;
		this.configProvider = configProvider;
	}

	@Override
	public final Retrofit get() {
		OkHttpClient okHttpClient = okHttpClientProvider.get();
	    AppConfig yahooAppConfig = configProvider.get();
	    Intrinsics.checkParameterIsNotNull(okHttpClient, "okHttpClient");
	    Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
	    // The base URL is read from yahooAppConfig.config under key_entertainment_base_url, with
	    // the ENTERTAINMENT_BASE_URL string resource passed as the fallback value; Retrofit
	    // rejects a malformed URL or one whose path lacks a trailing slash, so any value stored
	    // under that key must keep that form.
	    Retrofit retrofitInstance = new Retrofit.Builder()
	        .client(okHttpClient)
	        .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
	        .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
	        .baseUrl(yahooAppConfig.config
	            .getString("key_entertainment_base_url", yahooAppConfig.context.getString(R.string.ENTERTAINMENT_BASE_URL)))
	        .build();
	    Intrinsics.checkExpressionValueIsNotNull(retrofitInstance, "Retrofit.Builder()\n     …\n                .build()");
	    return (Retrofit) Preconditions
	        .checkNotNull(retrofitInstance, "Cannot return null from a non-@Nullable @Provides method");
	}
}
