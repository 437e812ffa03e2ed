/*
 * Exposes the lifestyle stream as a list of articles. The constructor binds the repository's news
 * entities stored under the stream key to the articles LiveData. refresh asks the repository to
 * fetch that stream again and reports the fetch status through the inherited bindFetchStatus.
 */
package com.yahoo.apps.yahooapp.lifestyle;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.stream.StreamViewModel;


import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class LifestyleViewModel extends StreamViewModel
{
  /**
   * This field is initialized before the constructor body runs, so bindPagedSource below receives a
   * non-null target.
   */
  public final MutableLiveData<Resource<List<NewsArticle>>> articles = new MutableLiveData();
  private final ContentRepository repository;
  
  @Override
  public final Category getCategory()
  {
    return Category.LIFESTYLE;
  }
  
  @Override
  public final void onCleared()
  {
    // clear disposes every held subscription but leaves the container usable, unlike dispose.
    disposables.clear();
  }
  
  public final void refresh()
  {
    // The section and stream key match the literals returned by LifestyleStreamViewModel.
    bindFetchStatus(ContentRepository.fetchStream(repository, "lifestyle", "lifestyle_stream"));
  }
  
  public LifestyleViewModel(ContentRepository repository)
  {
    Intrinsics.checkParameterIsNotNull(repository, "repository");
    this.repository = repository;
    bindPagedSource(this.repository.getNewsEntities("lifestyle_stream"), articles);
  }
}
