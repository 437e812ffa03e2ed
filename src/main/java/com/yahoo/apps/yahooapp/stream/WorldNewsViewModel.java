/*
 * Binds the world stored-news stream into liveData at construction; refresh starts a fetch for the
 * "world" section and reports its outcome through loadingStatus.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.List;

public final class WorldNewsViewModel extends StreamViewModel {
  public final MutableLiveData<Resource<List<NewsArticle>>> liveData;
  private final ContentRepository repository;

  public final void refresh() {
    // The key "world_stream" is a separate literal from the one given to getNewsEntities below. The two
    // must stay equal.
    this.bindFetchStatus(ContentRepository.fetchStream(repository, "world", "world_stream"));
  }

  @Override
  public final Category getCategory() {
    return Category.WORLD;
  }

  public WorldNewsViewModel(ContentRepository repository) {
    super();
    this.repository = repository;
    this.liveData = new MutableLiveData<>();
    // Subscribing here means liveData receives its loading state shortly after construction,
    // before any refresh is called.
    this.bindPagedSource(this.repository.getNewsEntities("world_stream"), this.liveData);
  }
}
