/*
 * Dagger factory that builds a new HealthViewModel on each get call, taking the repository from
 * its provider at that moment.
 */
package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class HealthViewModelFactory implements Factory {
    private final Provider<ContentRepository> repositoryProvider;

    @Override
    public final Object get() {
        return new HealthViewModel(this.repositoryProvider.get());
    }

    public HealthViewModelFactory(Provider<ContentRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
}
