package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper for caching api initialized videos.
 */
public class VideoCacheManager {

    /**
     * Name of the SharedPreferences file used as the cache index. Renaming it orphans every entry
     * recorded under the old name.
     */
    public static final String CACHE_FILENAME = "com.yahoo.videosdk.cache.dat";
    private static final String TAG = VideoCacheManager.class.getSimpleName();
    private static final String DEFAULT_CACHE_DIR_NAME = "videos";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. This fits in an int; the setters also take int sizes,
     * so limits above Integer.MAX_VALUE (about 2 GiB) cannot be set.
     */
    private static final int DEFAULT_MAX_CACHE_SIZE_IN_BYTES = 50 * 1024 * 1024;
    private static final int DEFAULT_CACHE_SPAN_SIZE_IN_BYTES = 1024 * 1024;
    /**
     * For each content key the index holds two entries: key → exported configuration, and "type_"
     * + key → configuration type.
     */
    private final SharedPreferences mCacheIndex;
    private final Context mContext;
    /**
     * Parsed configurations kept in memory per key, so each stored entry is parsed at most once
     * per manager.
     */
    private final Map<String, CacheConfiguration> mVideoCacheConfigurationCache;
    private final Map<String, CacheConfiguration.Factory> mCacheConfigurationFactories;
    // default cache configuration fields, reinitialized by
    // setDefaultCacheConfiguration
    private int mMaxCacheSizeInBytes = DEFAULT_MAX_CACHE_SIZE_IN_BYTES; // maximum
    // 50mb
    private int mCacheSpanSizeInBytes = DEFAULT_CACHE_SPAN_SIZE_IN_BYTES; // 1mb
    private File mVideosDirectory;

    /**
     * Constructor sets up cache manager to use default videos cache location,
     * max size and span size.
     *
     * @param context android context
     */
    public VideoCacheManager(final Context context) {
        mCacheConfigurationFactories = new HashMap<>();
        mVideoCacheConfigurationCache = new HashMap<>();
        mContext = context;
        mCacheIndex =
            context.getSharedPreferences(CACHE_FILENAME, Context.MODE_PRIVATE);
        setDefaultCacheConfiguration(DEFAULT_CACHE_DIR_NAME,
            DEFAULT_MAX_CACHE_SIZE_IN_BYTES,
            DEFAULT_CACHE_SPAN_SIZE_IN_BYTES);
    }

    public void setDefaultCacheConfiguration(
        final String videosPath,
        final int maxCacheSizeInBytes,
        final int cacheSpanSizeInBytes) {
        // The directory lives under the app cache dir. A false result from mkdir, as when the
        // directory already exists, is not treated as an error.
        mVideosDirectory = new File(mContext.getCacheDir(), videosPath);
        mVideosDirectory.mkdir();
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mCacheSpanSizeInBytes = cacheSpanSizeInBytes;
        // Registering again replaces the default factory under its own type key, so repeated calls
        // add no duplicate. It also replaces any custom factory registered under that same type.
        addSupportedCacheConfiguration(
            new DefaultCacheConfiguration.Factory());
    }

    /**
     * Adds a supported caching method.
     *
     * @param factory creates CacheConfiguration instances
     */
    public void addSupportedCacheConfiguration(
        final CacheConfiguration.Factory factory) {
        // One factory per type string; a later factory with the same type replaces the earlier
        // one.
        mCacheConfigurationFactories.put(
            factory.getCacheConfigurationType(), factory);
    }

    /**
     * Starts managing the cache of the given content using the default
     * cache configuration.
     *
     * @param uuid an unique identifier of content as hosted by edge servers
     */
    public void manage(final String uuid) {
        manage(uuid, getDefaultCacheConfiguration());
    }

    /**
     * @return default cache configuration using the current default
     * configuration fields
     */
    public DefaultCacheConfiguration getDefaultCacheConfiguration() {
        // Built fresh on each call from the current default fields. Content already managed keeps
        // the configuration string stored when it was first managed.
        return new DefaultCacheConfiguration(mVideosDirectory,
            mMaxCacheSizeInBytes, mCacheSpanSizeInBytes);
    }

    /**
     * Starts managing the cache of the given content using the given cache
     * configuration. If the content is already managed, cache manager will
     * ignore it.
     *
     * @param uuidOrContentUrlReference an unique identifier of content as
     *                                  hosted by edge servers
     */
    public void manage(
        final String uuidOrContentUrlReference,
        final CacheConfiguration configuration) {
        // The first configuration stored for a key wins. Later calls with a different
        // configuration are ignored, as is a null configuration.
        if (isManaging(uuidOrContentUrlReference) || configuration == null) {
            return;
        }
        // For example, key "abc" stores its configuration under "abc" and its type under
        // "type_abc". apply() updates the in-memory preferences at once, so isManaging sees the
        // key right away even before the disk write finishes.
        mCacheIndex.edit()
            .putString(uuidOrContentUrlReference, configuration.exportAsString())
            .putString("type_".concat(String.valueOf(uuidOrContentUrlReference)),
                configuration.getCacheConfigurationType()).apply();
    }

    /**
     * Checks to see if we are already managing a cache for this contentId.
     *
     * @param uuidOrContentUrlReference an unique identifier of content as
     *                                  hosted by edge servers
     * @return true if caching key to access the data source exists in index
     */
    public boolean isManaging(
        final String uuidOrContentUrlReference) {
        // Only the configuration entry is checked; the "type_" entry is not.
        return mCacheIndex.contains(uuidOrContentUrlReference);
    }

    /**
     * @param uuidOrContentUrlReference the content id or the video url from
     *                                  api
     * @param upstreamDataSource        the usptream datasource to write to
     *                                  disk
     * @return a DataSource object to use that writes stream to disk
     */
    public DataSource createCachingDataSource(
        final String uuidOrContentUrlReference,
        final DataSource upstreamDataSource) {
        // Null means "not cached": callers must then read from the upstream source directly.
        if (!isManaging(uuidOrContentUrlReference)) {
            return null;
        }
        if (mVideoCacheConfigurationCache
            .containsKey(uuidOrContentUrlReference)) {
            return mVideoCacheConfigurationCache
                .get(uuidOrContentUrlReference).createCachingDataSource(
                    uuidOrContentUrlReference, upstreamDataSource);
        }
        final String cacheConfigurationType = mCacheIndex.getString
            ("type_".concat(String.valueOf(uuidOrContentUrlReference)), null);
        final String cacheConfiguration = mCacheIndex
            .getString(uuidOrContentUrlReference, null);
        // Either index entry missing gives null.
        if (cacheConfigurationType == null || cacheConfiguration == null) {
            return null;
        }
        // The stored type picks the factory that parses the stored configuration string.
        final CacheConfiguration.Factory factory = mCacheConfigurationFactories
            .get(cacheConfigurationType);
        if (factory == null) {
            return null;
        }
        final CacheConfiguration configuration =
            factory.newInstance(cacheConfiguration);
        // A configuration the factory cannot rebuild is not memoized, so the next call for this
        // key parses again.
        if (configuration == null) {
            return null;
        }
        mVideoCacheConfigurationCache
            .put(uuidOrContentUrlReference, configuration);
        return configuration.createCachingDataSource(
            uuidOrContentUrlReference, upstreamDataSource);
    }

    /**
     * A pluggable cache strategy. Its type must match the type of a factory registered with the
     * manager, and exportAsString must produce text that factory's newInstance can parse.
     */
    public abstract static class CacheConfiguration {

        /**
         * Stored under "type_" + key and later used to look up the factory, so it must stay stable
         * across app runs.
         */
        public abstract String getCacheConfigurationType();

        /**
         * Persisted in the index and handed back to Factory.newInstance when the data source is
         * created.
         */
        public abstract String exportAsString();

        public abstract void attach(Context context,
                                    VideoCacheManager cacheManager);

        public abstract DataSource createCachingDataSource(
            String mediaUrl, DataSource upstreamDataSource);

        /**
         * Factory.
         *
         * @param <T> class extending cache configuration
         */
        public abstract static class Factory
            <T extends CacheConfiguration> {

            /**
             * Must equal getCacheConfigurationType of the configurations this factory creates,
             * since the stored type is what selects the factory.
             */
            public abstract String getCacheConfigurationType();

            /**
             * May return null for text it cannot parse; createCachingDataSource then returns null.
             */
            public abstract T newInstance(String serializedConfiguration);

        }

    }
}
