package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.NewsRepository3;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.List;

public final class UsNewsViewModel extends NewsStreamViewModel {
  public final MutableLiveData<Resource<List<NewsArticle>>> liveData;
  private final NewsRepository3 repository;

  public final void refresh() {
    // The key "us_stream" is a separate literal from the one given to getNewsEntities below. The two
    // must stay equal.
    this.bindFetchStatus(NewsRepository3.fetchStream(repository, "us", "us_stream"));
  }

  @Override
  public final Category getCategory() {
    return Category.US;
  }

  public UsNewsViewModel(NewsRepository3 repository) {
    super();
    this.repository = repository;
    this.liveData = new MutableLiveData<>();
    // The binding happens in the constructor, so liveData receives a loading state as soon as the
    // instance exists.
    this.bindPagedSource(this.repository.getNewsEntities("us_stream"), this.liveData);
  }
}
