/*
 * Supplies ExoPlayer data sources that read through, and write into, one disk cache shared by
 * every instance in the process. That cache sits in a static field and is created lazily, under a
 * class lock, by the first createCache call, so the first configuration's directory and size limit
 * apply to all later instances. exportAsString joins type, directory, maximum size and span size
 * with '#'. The nested Factory splits such a string back into a new instance, returning null for
 * an empty string or another type.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * {@link VideoCacheManager.CacheConfiguration} that keeps media in a single shared cache inside the given
 * directory, bounded by the given maximum size.
 *
 * Note: provides its own {@link VideoCacheManager.CacheConfiguration.Factory}, so a configuration can be
 * exported as a string and restored from it.
 */
public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration{

    private final File mCacheDirectory;
    private final int mMaxCacheSizeInBytes;
    /**
     * Upper bound on the size of each cache file that CacheDataSink writes.
     */
    private final int mCacheSpanSizeInBytes;

    private static final String CACHE_CONF_TYPE = "DefaultCacheConfiguration";

    /**
     * Shared by every instance and guarded by the DefaultCacheConfiguration class lock in
     * createCache.
     */
    private static SimpleCache sSimpleCache;

    private Context mContext;
    private VideoCacheManager mVideoCacheManager;

    public DefaultCacheConfiguration(File cacheDirectory,
                                     int maxCacheSizeInBytes,
                                     int cacheSpanSizeInBytes){
        mCacheDirectory = cacheDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mCacheSpanSizeInBytes = cacheSpanSizeInBytes;
    }


    @Override
    public void attach(Context context, VideoCacheManager videoCacheManager) {
        mContext = context;
        mVideoCacheManager = videoCacheManager;
    }

    @Override
    public DataSource createCachingDataSource(String cacheKey,
                                                         DataSource upstream) {
        SimpleCache cache = createCache();
        // Cache misses go to upstream, cached spans are read with FileDataSource, and newly
        // fetched data is written through the CacheDataSink; flags 0 and a null event listener
        // request default behaviour.
        return new CacheDataSource(cache, upstream, new FileDataSource(),
                new CacheDataSink(cache, mCacheSpanSizeInBytes), 0, null);
    }

    @Override
    public String exportAsString() {
        // For example, directory /cache/video with 104857600 and 2097152 exports as
        // "DefaultCacheConfiguration#/cache/video#104857600#2097152".
        return getCacheConfigurationType() + "#" + mCacheDirectory.getPath() + "#" + mMaxCacheSizeInBytes + "#" + mCacheSpanSizeInBytes;
    }

    SimpleCache createCache() {
        // Locks on the class because the cache field is static and instances may call this from
        // different threads.
        synchronized (DefaultCacheConfiguration.class) {
            if (sSimpleCache == null) {
                // The evictor removes least recently used content once the cache exceeds
                // mMaxCacheSizeInBytes.
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(mMaxCacheSizeInBytes);
                sSimpleCache = new SimpleCache(mCacheDirectory, evictor);
            }
            return sSimpleCache;
        }
    }

    @Override
    public String getCacheConfigurationType() {
        return CACHE_CONF_TYPE;
    }

    public static class Factory extends VideoCacheManager.CacheConfiguration.Factory<DefaultCacheConfiguration>{

        @Override
        public DefaultCacheConfiguration newInstance(String serializedCacheConfig) {
            if (TextUtils.isEmpty(serializedCacheConfig)) {
                return null;
            }
            // Format: configuration type#directory path#maxCacheSizeInBytes#cacheSpanSizeInBytes
            String[] serializedItems = serializedCacheConfig.split("#");
            // Field 0 must match this factory's type string; fields 1 to 3 are read by fixed
            // position.
            if (!serializedItems[0].equals(getCacheConfigurationType())) {
                return null; // Not same cache configuration type
            }
            File cacheDirectory = new File(serializedItems[1]);
            // parseInt throws NumberFormatException if a size field is not a decimal int.
            int maxCache = Integer.parseInt(serializedItems[2]);
            int cacheSpan = Integer.parseInt(serializedItems[3]);
            return new DefaultCacheConfiguration(cacheDirectory, maxCache, cacheSpan);
        }

        @Override
        public String getCacheConfigurationType() {
            return CACHE_CONF_TYPE;
        }
    }
}
