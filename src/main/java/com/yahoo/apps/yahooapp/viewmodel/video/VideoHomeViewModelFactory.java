/*
 * Dagger factory that builds a new VideoHomeViewModel on every get call, taking the repository
 * from the injected provider at that moment.
 */
package com.yahoo.apps.yahooapp.viewmodel.video;

import dagger.internal.Factory;

import com.yahoo.apps.yahooapp.injection2.VideoListRepository;

import javax.inject.Provider;

public final class VideoHomeViewModelFactory implements Factory {
    private final Provider<VideoListRepository> repositoryProvider;

    private VideoHomeViewModelFactory(Provider<VideoListRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * The constructor is private, so instances come only from this method.
     */
    public static VideoHomeViewModelFactory create(Provider<VideoListRepository> repositoryProvider) {
        return new VideoHomeViewModelFactory(repositoryProvider);
    }

    @Override
    public final Object get() {
        return new VideoHomeViewModel((VideoListRepository) this.repositoryProvider.get());
    }
}
