package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A decorator-styled {@link DataSource} implementation that opens managed MP4 videos through
 * the caching data source of the VideoCacheManager and everything else through the upstream
 * data source.
 *
 */
public class PreCachedDataSource implements DataSource {
    private static final String TAG = "PreCachedDataSource";
    private final VideoCacheManager mVideoCacheManager;
    private final DataSource mUpstreamDataSource;
    private final List<TransferListener> mTransferListeners = new ArrayList<>();

    /**
     * Set only by open; read, getUri and close act on it and need a prior open.
     */
    private DataSource mOpenedDataSource;

    public PreCachedDataSource(DataSource upstreamDataSource, VideoCacheManager manager) {
        mVideoCacheManager = manager;
        mUpstreamDataSource = upstreamDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Registered on the upstream source now, kept for caching sources created by later opens,
        // and added to the currently opened source if any.
        mUpstreamDataSource.addTransferListener(transferListener);
        mTransferListeners.add(transferListener);
        if (mOpenedDataSource != null && mOpenedDataSource != mUpstreamDataSource) {
            mOpenedDataSource.addTransferListener(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (dataSpec != null && dataSpec.uri != null) {
            Log.v(TAG, "Open " + dataSpec.uri.toString());
            // The "vid" query parameter is the uuid used for cache routing and as the fallback
            // cache key.
            String uuid = dataSpec.uri.getQueryParameter("vid");
            if (uuid == null) {
                // open from the upstream dataSource for the specified uri
                Log.v(TAG, "--> Open unknown uuid from upstream '" + dataSpec.toString() + "'");
                mOpenedDataSource = mUpstreamDataSource;
                return mOpenedDataSource.open(dataSpec);

            } else if (dataSpec.uri.getLastPathSegment() != null && dataSpec.uri.getLastPathSegment().endsWith(".mp4")) {
                // A uri with uuid and ending with .mp4 that is managed by the VideoCacheManager
                // is opened through the caching data source; otherwise fallback to the upstream data source.
                if (mVideoCacheManager != null && (mVideoCacheManager == null || mVideoCacheManager.isManaging(uuid))) {
                    // open from the cache data source with its upstream data source configured.
                    Log.v(TAG, "--> Open and caching uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");
                    // The manager may return null, in which case the upstream source is used.
                    final DataSource dataSource = mVideoCacheManager.createCachingDataSource(uuid, mUpstreamDataSource);
                    if (dataSource == null) {
                        // No caching data source available, fallback to the upstream data source.
                        Log.v(TAG, "--> Failed to get the dataSource from the VideoCacheManager, fallback to the upstream dataSource for uuid '" + uuid + "' dataspec '" + dataSpec.toString() + "'");
                        mOpenedDataSource = mUpstreamDataSource;
                        return mOpenedDataSource.open(dataSpec);
                    } else {
                        for (TransferListener listener : mTransferListeners) {
                            dataSource.addTransferListener(listener);
                        }
                        // use the uuid as cache key when the spec has none
                        final DataSpec newSpec = new DataSpec(
                                dataSpec.uri,
                                dataSpec.httpBody,
                                dataSpec.absoluteStreamPosition,
                                dataSpec.position,
                                dataSpec.length,
                                (dataSpec.key != null && !dataSpec.key.isEmpty()) ? dataSpec.key : uuid,
                                dataSpec.flags);
                        // Uri, positions, length and flags are kept. The key is the spec's own key
                        // when non-empty, otherwise the uuid, so two URLs with the same vid and no
                        // key share one cache entry.
                        mOpenedDataSource = dataSource;
                        return mOpenedDataSource.open(newSpec);
                    }

                } else {
                    // The uuid is not managed by the VideoCacheManager. Bypass the caching data source.
                    Log.v(TAG, "--> Open un-managed uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");
                    mOpenedDataSource = mUpstreamDataSource;
                    return mOpenedDataSource.open(dataSpec);
                }
            } else {
                // open from the upstream dataSource for the specified uri
                Log.v(TAG, "--> Open an unsupported video format file from upstream '" + dataSpec.toString() + "'");
                mOpenedDataSource = mUpstreamDataSource;
                return mOpenedDataSource.open(dataSpec);
            }
        } else {
            // No uri
            Log.v(TAG, "Open null (or without URI) dataspec from upstream '");
            // A null dataSpec is still passed to the upstream source.
            mOpenedDataSource = mUpstreamDataSource;
            return mOpenedDataSource.open(dataSpec);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return mOpenedDataSource.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return mOpenedDataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Always empty, whichever source was opened.
        return Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        mOpenedDataSource.close();
    }

}
