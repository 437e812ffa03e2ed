/*
 * Dagger factory that creates a new TechCrunchViewModel on each get call, resolving the topics and
 * content repositories from their providers at that time.
 */
package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class TechCrunchViewModelFactory implements Factory {
    private final Provider<TechCrunchRepository> topicsRepositoryProvider;
    private final Provider<ContentRepository> contentRepositoryProvider;

    @Override
    public final Object get() {
        // The topics repository goes first and the content repository second, matching the
        // constructor. Their types differ, so swapping them fails to compile.
        return new TechCrunchViewModel(this.topicsRepositoryProvider.get()
                , this.contentRepositoryProvider.get());
    }

    public TechCrunchViewModelFactory(Provider<TechCrunchRepository> topicsRepositoryProvider,
                                      Provider<ContentRepository> contentRepositoryProvider) {
        this.topicsRepositoryProvider = topicsRepositoryProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
    }
}
