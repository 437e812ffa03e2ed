/*
 * Dagger factory whose get() asks the provider for the repository each time and builds a new
 * NewsViewModel2, whose constructor immediately subscribes to the main and personalized streams.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class NewsViewModelFactory2 implements Factory {
    private final Provider<NewsRepository2> repositoryProvider;

    public NewsViewModelFactory2(Provider<NewsRepository2> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public final Object get() {
        NewsRepository2 newsRepository = repositoryProvider.get();
        return new NewsViewModel2(newsRepository);
    }
}
