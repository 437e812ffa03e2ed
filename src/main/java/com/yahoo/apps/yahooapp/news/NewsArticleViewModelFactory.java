/*
 * Factory that creates a new NewsArticleViewModel on each get call, taking the repository from its
 * provider when get runs.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class NewsArticleViewModelFactory
  implements Factory
{
  private final Provider<NewsRepository2> newsRepositoryProvider;
  
  public NewsArticleViewModelFactory(Provider<NewsRepository2> newsRepositoryProvider)
  {
    this.newsRepositoryProvider = newsRepositoryProvider;
  }
  
  @Override
  public final Object get() {
    return new NewsArticleViewModel(newsRepositoryProvider.get());
  }
}
