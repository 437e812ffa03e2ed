package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;

import com.google.android.exoplayer2.g.a.q;
import com.google.android.exoplayer2.g.a.r;
import com.google.android.exoplayer2.g.ab;
import com.google.android.exoplayer2.g.ad;
import com.google.android.exoplayer2.g.af;
import com.google.android.exoplayer2.g.i_2;
import com.google.android.exoplayer2.g.p;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.io.File;
import java.util.Map;

import okhttp3.e_2;

/**
 * Builds data source factories. All instances share one disk cache.
 */
public class DataSourceFactoryProvider {
    private static final String VIDEO_CACHE_DIR = "video_cache";
    /**
     * Static, so the first instance creates it and every later instance reuses it. The directory
     * and videoCacheMaxBytes passed to later instances have no effect on it.
     */
    private static r SIMPLE_CACHE;

    private final ab transferListener;
    private final ad dataSourceListener;
    private final Context context;
    private final String userAgent;
    private final e_2.a_2 factory;
    private final VideoCacheManager videoCacheManager;
    private final LightrayParams lightRayParams;

    public DataSourceFactoryProvider(e_2.a_2 factory,
                                     Context context,
                                     ab transferListener, ad dataSourceListener,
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

        if (SIMPLE_CACHE == null) {
            // Uses the application context's private "video_cache" directory, so the location does
            // not depend on which context was passed in.
            File cacheDir = context.getApplicationContext().getDir(VIDEO_CACHE_DIR, Context.MODE_PRIVATE);
            SIMPLE_CACHE = new r(cacheDir, new q(videoCacheMaxBytes));
        }
    }

    /**
     * Only this factory reads through the shared cache. It sends no extra headers and uses the
     * Lightray params given to the constructor.
     */
    public i_2.a_2 provideCachedFactory() {
        af httpDataSourceFactory = new af(factory, userAgent,
                transferListener, null, dataSourceListener, lightRayParams);
        com.google.android.exoplayer2.g.a.e_2 cache = new com.google.android.exoplayer2.g.a.e_2(SIMPLE_CACHE, httpDataSourceFactory);
        return new p(context, transferListener, new PreCachedDataSourceFactory(context, cache, videoCacheManager));
    }

    /**
     * Uncached factory with per-call headers. Lightray params are built only when both
     * lightrayData and lightraySdk are non-null, otherwise null is passed. A lightraySdk that is
     * not a LightraySdk throws ClassCastException.
     */
    public i_2.a_2 provide(Map<String, String> headers, LightrayData lightrayData, Object lightraySdk) {
        LightrayParams localLightrayParams = null;
        if (lightrayData != null && lightraySdk != null) {
            localLightrayParams = new LightrayParams((LightraySdk)lightraySdk, lightrayData.getServer(), lightrayData.getParameters());
        }
        af httpDataSourceFactory = new af(factory, userAgent,
                transferListener, headers, dataSourceListener, localLightrayParams);
        return new p(context, transferListener, new PreCachedDataSourceFactory(context, httpDataSourceFactory, videoCacheManager));
    }
}
