package com.dratemex.mobile.client.android.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A decorator-styled {@link DataSource.Factory} implementation that creates
 * {@link PreCachedDataSource} instances wrapping the data sources of the
 * upstream data source factory.
 *
 * This is to be used by the exoplayer instance to make the player
 * work with the VideoCacheManager.
 */
public class PreCachedDataSourceFactory implements DataSource.Factory {
    private final Context mContext;
    private final VideoCacheManager mCacheManager;
    private final DataSource.Factory mUpstreamDataSourceFactory;

    public PreCachedDataSourceFactory(
            Context context,
            DataSource.Factory upstreamDataSourceFactory,
            VideoCacheManager manager
    ) {
        mContext = context;
        mUpstreamDataSourceFactory = upstreamDataSourceFactory;
        mCacheManager = manager;
    }

    @Override
    public DataSource createDataSource() {
        // Each call builds a fresh upstream source and wrapper; all wrappers share one cache
        // manager. With a null manager, every spec goes to the upstream source.
        return new PreCachedDataSource(mUpstreamDataSourceFactory.createDataSource(), mCacheManager);
    }
}
