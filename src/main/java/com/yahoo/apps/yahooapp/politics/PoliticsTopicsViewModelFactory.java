/*
 * Dagger factory for PoliticsTopicsViewModel. Each get() reads its three providers and builds a
 * new view model. That view model's constructor starts its news and topics subscriptions, so each
 * get() call starts a new set.
 */
package com.yahoo.apps.yahooapp.politics;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class PoliticsTopicsViewModelFactory implements Factory {
    /**
     * TopicsRepository becomes the view model's repository, and TopicsManagementRepository becomes
     * its topicsRepository.
     */
    private final Provider<TopicsRepository> repositoryProvider;
    private final Provider<TopicsManagementRepository> topicsRepositoryProvider;
    private final Provider<ContentRepository> contentRepositoryProvider;

    public PoliticsTopicsViewModelFactory(Provider<TopicsRepository> repositoryProvider,
            Provider<TopicsManagementRepository> topicsRepositoryProvider,
            Provider<ContentRepository> contentRepositoryProvider) {
        this.repositoryProvider = repositoryProvider;
        this.topicsRepositoryProvider = topicsRepositoryProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
    }

    @Override
    public final Object get() {
        TopicsRepository repository = repositoryProvider.get();
        TopicsManagementRepository topicsRepository = topicsRepositoryProvider.get();
        ContentRepository contentRepository = contentRepositoryProvider.get();
        // The arguments follow the constructor's order: TopicsRepository,
        // TopicsManagementRepository, ContentRepository.
        return new PoliticsTopicsViewModel(repository, topicsRepository, contentRepository);
    }
}
