package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.repository.StreamRepository;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.List;

public final class UsNewsViewModel extends NewsStreamViewModel {
  public final MutableLiveData<Resource<List<NewsArticle>>> liveData;
  private final StreamRepository repository;

  public final void refresh() {
    // The key "us_stream" is a separate literal from the one given to loadStream below. The two
    // must stay equal.
    this.bindFetchStatus(StreamRepository.fetchStream(repository, "us", "us_stream"));
  }

  @Override
  public final Category getCategory() {
    return Category.US;
  }

  public UsNewsViewModel(StreamRepository repository) {
    super();
    this.repository = repository;
    this.liveData = new MutableLiveData<>();
    // The binding happens in the constructor, so liveData receives a loading state as soon as the
    // instance exists.
    this.bindPagedSource(this.repository.loadStream("us_stream"), this.liveData);
  }
}
