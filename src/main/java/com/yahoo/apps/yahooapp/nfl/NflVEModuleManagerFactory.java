/*
 * Dagger factory that builds a new NflVEModuleManager on each get() call, taking the Context and
 * AppConfig from their providers at that moment rather than at creation time. Instances come only
 * from create, because the constructor is private.
 */
package com.yahoo.apps.yahooapp.nfl;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NflVEModuleManagerFactory implements Factory<NflVEModuleManager> {

    private final Provider<Context> contextProvider;

    private final Provider<AppConfig> yahooAppConfigProvider;

    private NflVEModuleManagerFactory(Provider<Context> contextProvider,
            Provider<AppConfig> yahooAppConfigProvider) {
        this.contextProvider = contextProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
    }

    /**
     * Only stores the providers; nothing is resolved until get().
     */
    public static NflVEModuleManagerFactory create(Provider<Context> contextProvider,
            Provider<AppConfig> yahooAppConfigProvider) {
        return new NflVEModuleManagerFactory(contextProvider, yahooAppConfigProvider);
    }

    @Override
    public final NflVEModuleManager get() {
        return new NflVEModuleManager(contextProvider.get(), yahooAppConfigProvider.get());
    }
}
