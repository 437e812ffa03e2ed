/*
 * Paged view model for the politics stream. The constructor builds the LiveData of
 * PagedList<NewsEntity> once through the inherited createPagedList, and getPages returns that same
 * instance. getStreamKey and getSection supply the fixed keys that StreamBase declares.
 */
package com.yahoo.apps.yahooapp.politics;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.stream.StreamBase;

public final class PoliticsStreamViewModel extends StreamBase {
    public PoliticsStreamViewModel(ContentApiService contentApiService,
            AppConfig yahooAppConfig, Context appContext,
            ContentRepository contentRepository,
            YahooAccountManager accountManager) {

        // Java requires super to run first, and it receives only the config; the other
        // dependencies go straight to createPagedList.
        super(yahooAppConfig);
        pagedList = createPagedList(contentRepository, contentApiService, yahooAppConfig, appContext,
                accountManager);
    }

    @Override
    public final LiveData<PagedList<NewsEntity>> getPages() {
        return pagedList;
    }

    @Override
    public final Category getCategory() {
        return Category.POLITICS;
    }

    @Override
    public final void onCleared() {
        disposables.clear();
    }

    @Override
    public final String getStreamKey() {
        // Matches the key that PoliticsTopicsViewModel passes to ContentRepository's fetchStream
        // and getNewsEntities.
        return "politics_stream";
    }

    @Override
    public final String getSection() {
        return "politics";
    }

    /**
     * Assigned once in the constructor, so every getPages caller observes the same paged list.
     */
    private final LiveData<PagedList<NewsEntity>> pagedList;
}
