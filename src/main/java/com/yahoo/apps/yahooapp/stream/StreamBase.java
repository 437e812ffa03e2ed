/*
 * Base for the paged category streams. The constructor reads the page size from app config.
 * createPagedList combines that size with the subclass's stream key and section to build a
 * LiveData of PagedList over locally stored news, plus a boundary callback that loads more through
 * the content service. Subclasses call createPagedList from their own constructors, after this
 * constructor has already set pageSize.
 */
package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.paging.ContentBoundaryCallback;
import com.yahoo.apps.yahooapp.util.AppConfig;

public abstract class StreamBase extends StreamViewModel {
    private final int pageSize;
    private DataSource.Factory<Integer, NewsEntity> dataSourceFactory;
    public ContentBoundaryCallback boundaryCallback;

    public StreamBase(AppConfig yahooAppConfig) {
        // Passes 10 as the default to getInt. With a page size of 10, the first load hint in
        // createPagedList becomes 20.
        pageSize = yahooAppConfig.config.getInt("key_pagination_article_load", 10);
    }

    public abstract String getStreamKey();

    public abstract LiveData<PagedList<NewsEntity>> getPages();

    public abstract String getSection();

    public final LiveData<PagedList<NewsEntity>> createPagedList(ContentRepository contentRepository,
                                                           ContentApiService contentApiService,
                                                           AppConfig yahooAppConfig,
                                                           Context appContext,
                                                           YahooAccountManager accountManager) {
        // Placeholders are off, so the list holds only loaded items; the paging library rejects a
        // page size below 1.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize * 2)
                .setEnablePlaceholders(false)
                .build();
        // The stream key selects which stored entries this factory reads; it is the same key
        // handed to the boundary callback below.
        dataSourceFactory = contentRepository.getNewsFactory(getStreamKey());
        LivePagedListBuilder<Integer, NewsEntity> builder =
                new LivePagedListBuilder<>(dataSourceFactory, config);
        // The callback gets the inherited disposables container, so its subscriptions are held
        // alongside the view model's own.
        boundaryCallback = new ContentBoundaryCallback(getSection(), getStreamKey(),
                contentRepository, disposables, contentApiService, yahooAppConfig,
                appContext, accountManager);
        builder.setBoundaryCallback(boundaryCallback);
        return builder.build();
    }

}
