/*
 * Dagger factory that builds a new SearchViewModel on each get call, taking the repository and app
 * config from its two providers at that moment.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SearchViewModelFactory implements Factory {
    private final Provider<SearchRepository> repositoryProvider;
    private final Provider<AppConfig> configProvider;

    public SearchViewModelFactory(Provider<SearchRepository> repositoryProvider, Provider<AppConfig> configProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // Both providers are read at call time, so each view model gets whatever instances they
        // hand out then.
        return new SearchViewModel(this.repositoryProvider.get(), this.configProvider.get());
    }
}
