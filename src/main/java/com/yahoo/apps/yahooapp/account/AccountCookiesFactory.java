/*
 * Dagger factory whose get builds a new YahooAccountManager on each call, pulling a Context,
 * AppConfig, CrumbFetcher and SharedPreferences from its providers at that moment. Nothing is
 * cached here, so every call yields a separate manager.
 */
package com.yahoo.apps.yahooapp.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.injection2.CrumbFetcher;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



/**
 * Factory creating YahooAccountManager instances from the provided dependencies.
 */
public final class AccountCookiesFactory implements Factory {
    /**
     * The providers are read only inside get, not in the constructor, so each value is resolved at
     * the time a manager is built.
     */
    private final Provider<Context> contextProvider;
    private final Provider<AppConfig> appConfigProvider;
    private final Provider<CrumbFetcher> crumbFetcherProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public AccountCookiesFactory(Provider<Context> contextProvider,
                                 Provider<AppConfig> appConfigProvider,
                                 Provider<CrumbFetcher> crumbFetcherProvider,
                                 Provider<SharedPreferences> sharedPreferencesProvider) {
        this.contextProvider = contextProvider;
        this.appConfigProvider = appConfigProvider;
        this.crumbFetcherProvider = crumbFetcherProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public Object get() {
        return new YahooAccountManager(contextProvider.get(), appConfigProvider.get(), crumbFetcherProvider.get(), sharedPreferencesProvider.get());
    }
}
