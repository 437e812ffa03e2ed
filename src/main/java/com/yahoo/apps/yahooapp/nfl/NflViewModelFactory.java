/*
 * Dagger factory that builds a new NflViewModel on every get() call from four providers, each
 * resolved at call time. The argument order in get() must match the NflViewModel constructor:
 * AppConfig, NflVEModuleManager, GameInfoRepository, then Context. Whether view models share a
 * module manager depends on what nflVeModuleManagerProvider returns; because the manager keeps one
 * listener, the most recently built view model on a shared manager is the one that gets its
 * callbacks.
 */
package com.yahoo.apps.yahooapp.nfl;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NflViewModelFactory implements Factory<NflViewModel> {

    private final Provider<AppConfig> yahooAppConfigProvider;

    private final Provider<NflVEModuleManager> nflVeModuleManagerProvider;

    private final Provider<GameInfoRepository> nflRepositoryProvider;

    private final Provider<Context> contextProvider;

    private NflViewModelFactory(Provider<AppConfig> yahooAppConfigProvider,
            Provider<NflVEModuleManager> nflVeModuleManagerProvider,
            Provider<GameInfoRepository> nflRepositoryProvider,
            Provider<Context> contextProvider) {
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.nflVeModuleManagerProvider = nflVeModuleManagerProvider;
        this.nflRepositoryProvider = nflRepositoryProvider;
        this.contextProvider = contextProvider;
    }

    public static NflViewModelFactory create(Provider<AppConfig> yahooAppConfigProvider,
            Provider<NflVEModuleManager> nflVeModuleManagerProvider,
            Provider<GameInfoRepository> nflRepositoryProvider,
            Provider<Context> contextProvider) {
        return new NflViewModelFactory(yahooAppConfigProvider, nflVeModuleManagerProvider,
                nflRepositoryProvider,
                contextProvider);
    }

    @Override
    public final NflViewModel get() {
        return new NflViewModel(yahooAppConfigProvider.get(), nflVeModuleManagerProvider.get(),
                nflRepositoryProvider.get(),
                contextProvider.get());
    }
}
