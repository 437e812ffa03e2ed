package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.model.remote.service.CrumbApiService;

public final class CrumbFetcherFactory implements c.b.d_2 {
    private final javax.a.a_2<SharedPreferences> sharedPreferencesProvider;
    private final javax.a.a_2<CrumbApiService> crumbApiProvider;
    private final javax.a.a_2<Context> contextProvider;

    /**
     * The argument order (API, context, preferences) differs from the order of the fields, so
     * callers must follow the parameter list.
     */
    public CrumbFetcherFactory(javax.a.a_2<CrumbApiService> crumbApiProvider, javax.a.a_2<Context> contextProvider, javax.a.a_2<SharedPreferences> sharedPreferencesProvider) {
        this.crumbApiProvider = crumbApiProvider;
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public final Object get() {
        // Each call builds a new CrumbFetcher from a single get() on each provider.
        CrumbFetcher crumbFetcher = new CrumbFetcher();
        crumbFetcher.crumbApiService = this.crumbApiProvider.get();
        crumbFetcher.appContext = this.contextProvider.get();
        crumbFetcher.sharedPreferences = this.sharedPreferencesProvider.get();
        return crumbFetcher;
    }
}
