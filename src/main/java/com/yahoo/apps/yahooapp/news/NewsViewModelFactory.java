/*
 * Factory that returns a new NewsViewModel on each get call; each instance subscribes to the
 * repository's sub-stream as soon as it is constructed.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class NewsViewModelFactory
  implements Factory
{
  private final Provider<NewsRepository2> newsRepositoryProvider;
  
  public NewsViewModelFactory(Provider<NewsRepository2> newsRepositoryProvider)
  {
    this.newsRepositoryProvider = newsRepositoryProvider;
  }
  
  @Override
  public final Object get() {
    return new NewsViewModel(newsRepositoryProvider.get());
  }
}
