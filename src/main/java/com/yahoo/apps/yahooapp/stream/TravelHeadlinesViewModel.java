/*
 * Feeds the travel headlines. The constructor binds the stored "travel_stream" entities to
 * headlines through bindPagedSource. refresh asks ContentRepository.fetchStream for the "travel"
 * section under that same key and hands the result to bindFetchStatus.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.List;

public final class TravelHeadlinesViewModel extends StreamViewModel2
{
  public final MutableLiveData<Resource<List<NewsArticle>>> headlines;
  private final ContentRepository repository;

  public TravelHeadlinesViewModel(ContentRepository repository)
  {
    super();
    this.repository = repository;
    // Assigned before bindPagedSource so the call receives a non-null target.
    this.headlines = new MutableLiveData();
    bindPagedSource(repository.getNewsEntities("travel_stream"), this.headlines);
  }

  public final void refresh()
  {
    // fetchStream is a static method that takes this view model's repository as its first
    // argument, followed by the section and the stream key.
    bindFetchStatus(ContentRepository.fetchStream(this.repository, "travel", "travel_stream"));
  }

  @Override
  public final Category getCategory() {
    return Category.TRAVEL;
  }
}
