/*
 * Dagger factory that creates a new ScienceViewModel on every get call, with the repository taken
 * from its provider at that time.
 */
package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class ScienceViewModelFactory implements Factory {
    private final Provider<ContentRepository> repositoryProvider;

    @Override
    public final Object get() {
        return new ScienceViewModel(this.repositoryProvider.get());
    }

    public ScienceViewModelFactory(Provider<ContentRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
}
