/*
 * Builds a new TechCrunchViewModel2 on every get call from the repository and context providers,
 * so each instance starts its own cached-news subscriptions in its constructor.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import android.content.Context;

import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class TechCrunchViewModelFactory2 implements Factory<TechCrunchViewModel2> {
    private final Provider<TechCrunchRepository> repositoryProvider;
    private final Provider<Context> contextProvider;

    public TechCrunchViewModelFactory2(Provider<TechCrunchRepository> repositoryProvider, Provider<Context> contextProvider) {
        this.repositoryProvider = repositoryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final TechCrunchViewModel2 get() {
        // The providers are queried on each get, not when the factory is built.
        return new TechCrunchViewModel2((TechCrunchRepository) this.repositoryProvider.get(), (Context) this.contextProvider.get());
    }
}
