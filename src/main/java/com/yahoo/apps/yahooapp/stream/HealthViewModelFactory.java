package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.NewsRepository3;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class HealthViewModelFactory implements Factory {
    private final Provider<NewsRepository3> repositoryProvider;

    @Override
    public final Object get() {
        // Each call makes a new view model with the repository the provider returns.
        return new HealthViewModel(this.repositoryProvider.get());
    }

    public HealthViewModelFactory(Provider<NewsRepository3> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
}
