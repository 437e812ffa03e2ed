/*
 * Paged stream for the travel section. The config goes to the StreamBase constructor, and
 * createPagedList builds the paged NewsEntity list once, from the repository, API service, config,
 * context and account manager.
 */
package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.Category;

public final class TravelStreamViewModel extends StreamBase
{
  private final LiveData<PagedList<NewsEntity>> items;

  public TravelStreamViewModel(ContentApiService contentApiService,
                              AppConfig yahooAppConfig,
                              Context appContext,
                              ContentRepository contentRepository,
                              YahooAccountManager accountManager)
  {
    super(yahooAppConfig);
    // items is built once here, so getPages returns the same LiveData instance on every call.
    items = createPagedList(contentRepository, contentApiService,
        yahooAppConfig, appContext, accountManager);
  }

  @Override
  public final Category getCategory() {
    return Category.TRAVEL;
  }

  @Override
  public final LiveData<PagedList<NewsEntity>> getPages()
  {
    return items;
  }

  @Override
  public final String getSection() {
    // "travel" and "travel_stream" are the same section and key that
    // TravelHeadlinesViewModel.refresh passes to fetchStream.
    return "travel";
  }

  @Override
  public final String getStreamKey()
  {
    return "travel_stream";
  }
}
