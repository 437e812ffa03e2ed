/*
 * Dagger factory that builds a new CrumbFetcher on each get() call and fills its API service,
 * application context and shared preferences fields from the providers, all of which fetchCrumb
 * needs.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.model.remote.service.CrumbApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CrumbFetcherFactory implements Factory {
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<CrumbApiService> crumbApiProvider;
    private final Provider<Context> contextProvider;

    /**
     * Parameters come in the order API, context, preferences, which differs from the field
     * declarations.
     */
    public CrumbFetcherFactory(Provider<CrumbApiService> crumbApiProvider, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.crumbApiProvider = crumbApiProvider;
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final Object get() {
        CrumbFetcher crumbFetcher = new CrumbFetcher();
        crumbFetcher.crumbApiService = this.crumbApiProvider.get();
        crumbFetcher.appContext = this.contextProvider.get();
        crumbFetcher.sharedPreferences = this.sharedPreferencesProvider.get();
        return crumbFetcher;
    }
}
