/*
 * Supplies a paged stream of news entities for the lifestyle category. The constructor checks that
 * none of its five dependencies is null, passes them once to the inherited createPagedList, and
 * stores the resulting LiveData, which getPages then returns unchanged. The other overrides give
 * the base class a fixed category, stream key and section.
 */
package com.yahoo.apps.yahooapp.lifestyle;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.stream.StreamBase;
import kotlin.jvm.internal.Intrinsics;


public final class LifestyleStreamViewModel extends StreamBase {
  /**
   * Built once in the constructor and never reassigned, so every getPages caller observes the same
   * LiveData instance.
   */
  private final LiveData<PagedList<NewsEntity>> pagedItems;

  @Override
  public final LiveData<PagedList<NewsEntity>> getPages() {
    return pagedItems;
  }

  @Override
  public final Category getCategory() {
    return Category.LIFESTYLE;
  }

  @Override
  public final String getStreamKey() {
    // LifestyleViewModel uses the same literal when it queries and refreshes the repository.
    return "lifestyle_stream";
  }

  @Override
  public final String getSection() {
    return "lifestyle";
  }

  public LifestyleStreamViewModel(ContentApiService contentApiService, AppConfig yahooAppConfig,
      Context appContext, ContentRepository contentRepository,
      YahooAccountManager accountManager) {
    // Java requires the superclass to be built first, so the null checks that follow run after the
    // base constructor has already received yahooAppConfig.
    super(yahooAppConfig);
    Intrinsics.checkParameterIsNotNull(contentApiService, "contentApiService");
    Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
    Intrinsics.checkParameterIsNotNull(appContext, "appContext");
    Intrinsics.checkParameterIsNotNull(contentRepository, "contentRepository");
    Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
    // Runs last, once all five arguments have passed the null checks.
    pagedItems = createPagedList(contentRepository, contentApiService, yahooAppConfig,
        appContext, accountManager);
  }
}
