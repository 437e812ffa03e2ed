package com.yahoo.apps.yahooapp.stream;

import com.yahoo.apps.yahooapp.injection2.NewsRepository3;

import javax.a.a_2;

// Builds a TechHeadlinesViewModel from the injected repository provider.
public final class TechHeadlinesViewModelFactory implements c.b.d_2
{
  private final a_2<NewsRepository3> repositoryProvider;

  public TechHeadlinesViewModelFactory(a_2<NewsRepository3> repository) {
    this.repositoryProvider = repository;
  }

  @Override
  public final Object get()
  {
    // Each call builds a new view model around whatever repository the provider returns at that
    // moment.
    return new TechHeadlinesViewModel(this.repositoryProvider.get());
  }
}
