/*
 * Supplies the paged feed for the TechCrunch category. The constructor passes its dependencies to
 * StreamBase.createPagedList, which reads the techcrunch_stream key and the thelatest section from
 * the overrides below, and stores the LiveData that getPages returns.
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
import kotlin.jvm.internal.Intrinsics;

public final class TechCrunchStream extends StreamBase {
    private final LiveData<PagedList<NewsEntity>> pages;

    @Override
    public final Category getCategory() {
        return Category.TECHCRUNCH;
    }

    public TechCrunchStream(ContentApiService contentApiService, AppConfig yahooAppConfig,
                            Context appContext, ContentRepository contentRepository,
                            YahooAccountManager accountManager) {
        // Reads the page size from yahooAppConfig, so a null config throws here, ahead of the
        // explicit checks.
        super(yahooAppConfig);
        Intrinsics.checkParameterIsNotNull(contentApiService, "contentApiService");
        Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        Intrinsics.checkParameterIsNotNull(contentRepository, "contentRepository");
        Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
        pages = createPagedList(contentRepository, contentApiService, yahooAppConfig,
                appContext, accountManager);
    }

    @Override
    public final LiveData<PagedList<NewsEntity>> getPages() {
        return pages;
    }

    @Override
    public final String getStreamKey() {
        return "techcrunch_stream";
    }

    @Override
    public final String getSection() {
        // The section is thelatest rather than a TechCrunch name. TechCrunchViewModel.refresh
        // sends the same section and key, so change them together.
        return "thelatest";
    }
}
