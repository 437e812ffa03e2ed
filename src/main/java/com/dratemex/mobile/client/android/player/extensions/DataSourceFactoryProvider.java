/*
 * Builds ExoPlayer data source factories for video, either backed by a process-wide disk cache or
 * going straight to the network. Both paths start from an HTTP factory that carries the user
 * agent, optional headers and a RequestTimingListener, then wrap it in PreCachedDataSourceFactory
 * and DefaultDataSourceFactory. The cached path puts a CacheDataSourceFactory over the shared
 * SimpleCache in between. RequestTimingListener passes every transfer callback on to the transfer
 * listener and reports the duration of each completed network request to the data source listener.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dratemex.mobile.client.android.player.ExoplayerListenerAdapter;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Call;

public class DataSourceFactoryProvider {
    private static final String VIDEO_CACHE_DIR = "video_cache";
    /**
     * Static, so every provider in the process shares one cache; the first constructor call
     * creates it and nothing here resets it.
     */
    private static SimpleCache SIMPLE_CACHE;

    private final TransferListener transferListener;
    private final ExoplayerListenerAdapter dataSourceListener;
    private final Context context;
    private final String userAgent;
    private final Call.Factory factory;
    private final VideoCacheManager videoCacheManager;
    private final LightrayParams lightRayParams;

    public DataSourceFactoryProvider(Call.Factory factory,
                                     Context context,
                                     TransferListener transferListener, ExoplayerListenerAdapter dataSourceListener,
                                     VideoCacheManager videoCacheManager,
                                     int videoCacheMaxBytes,
                                     String userAgent,
                                     LightrayParams lightRayParams) {
        this.factory = factory;
        this.context = context;
        this.transferListener = transferListener;
        this.dataSourceListener = dataSourceListener;
        this.videoCacheManager = videoCacheManager;
        this.userAgent = userAgent;
        this.lightRayParams = lightRayParams;

        // Only the first provider's videoCacheMaxBytes takes effect; for example, a later provider
        // created with a smaller limit still shares the cache sized by the first one.
        if (SIMPLE_CACHE == null) {
            // The directory belongs to the application rather than to the passed context, and
            // MODE_PRIVATE keeps it private to the app.
            File cacheDir = context.getApplicationContext().getDir(VIDEO_CACHE_DIR, Context.MODE_PRIVATE);
            SIMPLE_CACHE = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(videoCacheMaxBytes));
        }
    }

    public DataSource.Factory provideCachedFactory() {
        // The cached path sets no extra headers; only the user agent and the timing listener
        // apply.
        DataSource.Factory httpDataSourceFactory = createHttpDataSourceFactory(null);
        // Reads try the shared cache first and use the HTTP factory for data the cache lacks;
        // eviction follows least-recently-used order within the byte limit.
        CacheDataSourceFactory cache = new CacheDataSourceFactory(SIMPLE_CACHE, httpDataSourceFactory);
        // DefaultDataSourceFactory also lets this factory open non-HTTP URIs such as local files
        // or assets, while HTTP(S) requests go to the wrapped factory.
        return new DefaultDataSourceFactory(context, transferListener, new PreCachedDataSourceFactory(context, cache, videoCacheManager));
    }

    /**
     * Builds an uncached factory; when headers is null, no extra request properties are set.
     */
    public DataSource.Factory provide(Map<String, String> headers, LightrayData lightrayData, Object lightraySdk) {
        LightrayParams localLightrayParams = null;
        if (lightrayData != null && lightraySdk != null) {
            // lightraySdk arrives as Object and is cast, so a value that is not a LightraySdk
            // throws ClassCastException here.
            localLightrayParams = new LightrayParams((LightraySdk)lightraySdk, lightrayData.getServer(), lightrayData.getParameters());
        }
        DataSource.Factory httpDataSourceFactory = createHttpDataSourceFactory(headers);
        return new DefaultDataSourceFactory(context, transferListener, new PreCachedDataSourceFactory(context, httpDataSourceFactory, videoCacheManager));
    }

    /**
     * HTTP with the user agent and the headers; each finished network request is reported to the
     * data source listener. The OkHttp data source and the Lightray transport are not in this build,
     * so requests go over the platform's HTTP stack, without the OkHttp factory and Lightray params.
     */
    private DataSource.Factory createHttpDataSourceFactory(Map<String, String> headers) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setTransferListener(new RequestTimingListener(transferListener, dataSourceListener));
        if (headers != null) {
            // Default request properties are sent with each request this factory opens.
            httpFactory.setDefaultRequestProperties(headers);
        }
        return httpFactory;
    }

    /** Passes transfers on to the transfer listener and times each network request. */
    static final class RequestTimingListener implements TransferListener {
        private final TransferListener transferListener;
        private final ExoplayerListenerAdapter dataSourceListener;
        /**
         * Keyed by identity: the same DataSpec instance is passed to start and end, so two equal
         * specs in flight at once keep separate entries.
         */
        private final Map<DataSpec, Long> startTimesMs = new IdentityHashMap<>();

        RequestTimingListener(TransferListener transferListener, ExoplayerListenerAdapter dataSourceListener) {
            this.transferListener = transferListener;
            this.dataSourceListener = dataSourceListener;
        }

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // The transfer listener may be null, so each callback checks it before forwarding.
            if (transferListener != null) {
                transferListener.onTransferInitializing(source, dataSpec, isNetwork);
            }
        }

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // ExoPlayer loads on background threads, so the map is guarded by its own lock.
            synchronized (startTimesMs) {
                startTimesMs.put(dataSpec, System.currentTimeMillis());
            }
            if (transferListener != null) {
                transferListener.onTransferStart(source, dataSpec, isNetwork);
            }
        }

        @Override
        public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
            if (transferListener != null) {
                transferListener.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
            }
        }

        @Override
        public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            Long startTimeMs;
            synchronized (startTimesMs) {
                // Removing the entry at the end keeps the map from growing; a transfer with no
                // recorded start gives null and is not reported.
                startTimeMs = startTimesMs.remove(dataSpec);
            }
            if (transferListener != null) {
                transferListener.onTransferEnd(source, dataSpec, isNetwork);
            }
            // Only network transfers are reported; for example, a start at 1000 ms and an end at
            // 1250 ms report start 1000 and duration 250.
            if (isNetwork && startTimeMs != null && dataSourceListener != null) {
                Uri uri = dataSpec.uri;
                dataSourceListener.onNetworkRequestCompleted(uri, startTimeMs, System.currentTimeMillis() - startTimeMs);
            }
        }
    }
}
