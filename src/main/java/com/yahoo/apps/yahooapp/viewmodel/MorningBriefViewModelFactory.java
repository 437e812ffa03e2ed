package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.injection2.MorningBriefRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class MorningBriefViewModelFactory implements Factory {

    private final Provider<MorningBriefRepository> repositoryProvider;

    @Override
    public final Object get() {
        // The provider is read on every get(), so each call builds a new view model with the
        // repository the provider returns at that moment.
        return new MorningBriefViewModel(repositoryProvider.get());
    }

    public MorningBriefViewModelFactory(Provider<MorningBriefRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
}
