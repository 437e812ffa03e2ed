package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Each get() builds a new SearchViewModel. Both providers are asked for their values at that call,
 * not when the factory is created.
 */
public final class SearchViewModelFactory implements c.b.d_2 {
    private final javax.a.a_2<SearchRepository> repositoryProvider;
    private final javax.a.a_2<AppConfig> configProvider;

    public SearchViewModelFactory(javax.a.a_2<SearchRepository> repositoryProvider, javax.a.a_2<AppConfig> configProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        return new SearchViewModel(this.repositoryProvider.get(), this.configProvider.get());
    }
}
