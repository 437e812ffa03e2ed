/*
 * Paged view model for the world section. The constructor asks the inherited createPagedList for a
 * LiveData of paged news entities and keeps it for getPages. getSection and getStreamKey return
 * the fixed "world" and "world_stream" values.
 */
package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.Category;

public final class WorldStreamViewModel extends StreamBase {
  private final LiveData<PagedList<NewsEntity>> pagedStream;

  @Override
  public final LiveData<PagedList<NewsEntity>> getPages() {
    return this.pagedStream;
  }

  @Override
  public final String getStreamKey() {
    // This is the same literal that WorldNewsViewModel passes to getNewsEntities and fetchStream. Keep
    // these values equal when changing one.
    return "world_stream";
  }

  @Override
  public final String getSection() {
    // Equals the section argument that WorldNewsViewModel passes to fetchStream.
    return "world";
  }

  @Override
  public final Category getCategory() {
    return Category.WORLD;
  }

  public WorldStreamViewModel(ContentApiService contentApiService, AppConfig yahooAppConfig, Context appContext, ContentRepository contentRepository, YahooAccountManager accountManager) {
    super(yahooAppConfig);
    // createPagedList runs after super(yahooAppConfig) has returned, and the LiveData it returns
    // is kept for the model's whole life.
    this.pagedStream = this.createPagedList(contentRepository, contentApiService, yahooAppConfig, appContext, accountManager);
  }
}
