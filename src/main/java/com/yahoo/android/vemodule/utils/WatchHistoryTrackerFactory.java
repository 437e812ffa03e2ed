/*
 * Dagger factory that builds a new WatchHistoryTracker on every get call, passing the repository
 * its provider supplies at that moment. It keeps no instance of its own.
 */
package com.yahoo.android.vemodule.utils;

import com.yahoo.android.vemodule.repository.WatchHistoryRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WatchHistoryTrackerFactory implements Factory {
    private final Provider<WatchHistoryRepository> repositoryProvider;

    @Override
    public final Object get() {
        return new WatchHistoryTracker(this.repositoryProvider.get());
    }

    public WatchHistoryTrackerFactory(Provider<WatchHistoryRepository> provider) {
        this.repositoryProvider = provider;
    }
}
