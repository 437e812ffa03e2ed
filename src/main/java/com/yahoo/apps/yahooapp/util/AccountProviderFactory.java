/*
 * A Dagger factory that wraps the YahooAccountManager from the injected provider in a new
 * RequestIdHelper on every get call.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;

public final class AccountProviderFactory implements dagger.internal.Factory {

    private final javax.inject.Provider<YahooAccountManager> provider;

    public AccountProviderFactory(javax.inject.Provider<YahooAccountManager> provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        return new RequestIdHelper(provider.get());
    }

}
