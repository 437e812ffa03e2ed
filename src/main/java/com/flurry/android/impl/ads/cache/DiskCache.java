package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.ads.cache.downloader.Downloader;
import com.flurry.android.impl.ads.cache.lru.LruFileCache;
import com.flurry.android.impl.ads.cache.lru.LruFileStreamCacheDownloader;
import com.flurry.android.impl.ads.core.data.VersionedDataFile;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.serializer.ByteArraySerializer;
import com.flurry.android.impl.ads.core.serializer.RecordListSerializer;
import com.flurry.android.impl.ads.core.serializer.Serializer;
import com.flurry.android.impl.ads.core.serializer.VersionedSerializerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Disk cache backed by {@link LruFileCache}
 * Supported features for {@link DiskCache}
 *    - Persistent cache on disk
 *    - Disk size enforced
 *    - Synchronous and Asynchronous fetch
 *    - Expiration support as part of {@link Cache.Entry} object. Expired cache is removed on next cache read
 *    - Reference counting support. An entry is only removed once its reference count reaches 0.
 *    - Reference counter is maintained only for single session.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DiskCache implements Cache {
    private static final String TAG = DiskCache.class.getSimpleName();
    private static final int MAX_CONCURRENT_DOWNLOAD = 3;
    private static final String JOURNAL_FILE_PREFIX = ".yflurryjournalfile";
    private long mMaxCacheSizeInBytes = 0;
    private LruFileCache<byte[]> mFileCache;
    private String mRootDirectory;
    private File mJournalFile;
    private VersionedDataFile<List<Entry>> mDataFile;
    private int mConcurrentProcess = 0;
    /**
     * Access-ordered map (third argument true): get() moves the entry to the end, so even reads
     * change the map and are done under its lock. persist() writes entries from least to most
     * recently accessed.
     */
    private final Map<String, Entry> mEntries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * In-flight downloads by url. An entry stays here from put() until its download listener
     * reports a result.
     */
    private final Map<String, Entry> mDownloadMap = new LinkedHashMap<>();

    /**
     *
     * @param journal journal file
     * @param cacheDirectory root directory of the cache
     * @param maxCacheSizeInBytes maximum cache size in bytes
     */
    DiskCache(final File journal, final String cacheDirectory, long maxCacheSizeInBytes) {
        mJournalFile = journal;
        mRootDirectory = cacheDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    public void initialize() {
        // The LRU file cache holds the bytes and enforces the size limit. mEntries only indexes
        // them.
        mFileCache = new LruFileCache<>(new ByteArraySerializer(), mRootDirectory, mMaxCacheSizeInBytes, false);
        mFileCache.open();

        VersionedSerializerFactory<List<Entry>> factory = new VersionedSerializerFactory<List<Entry>>() {
            @Override
            public Serializer<List<Entry>> createSerializerForVersion(int version) {
                // The version is ignored; every journal version uses the same entry serializer.
                return new RecordListSerializer<>(new Entry.EntrySerializer());
            }
        };
        mDataFile = new VersionedDataFile<>(mJournalFile, JOURNAL_FILE_PREFIX, 1, factory);

        // restore() does nothing unless the file cache is open, so it must run after open().
        restore();
    }

    public synchronized void start() {
        if (!mFileCache.isOpen()) {
            mFileCache.open();
        }
    }

    public synchronized void stop() {
        if (mFileCache.isOpen()) {
            mFileCache.flush();
            mFileCache.close();
        }
    }

    /**
     * Return an {@link Entry} from cache.
     * During the cache search, expired entries are removed
     *
     * @param url url or resource identifier
     *
     * @return cache entry with file content.
     * null in case of no corresponding {@link Entry} found in memory or no file content found on disk.
     * {@link Entry#stream} is closed by the caller.
     */
    @Override
    public synchronized Entry get(String url) {
        if (!mFileCache.isOpen()) {
            return null;
        }

        Entry e = mEntries.get(url);

        if (e != null) {
            // remove(e) only deletes once the reference count drops to 0 or below, but null is
            // returned either way.
            if (e.isExpired()) {
                Flog.p(3, TAG, url + " has been expired. Removing from cache");
                remove(e);
                return null;
            } else {
                byte[] data = mFileCache.get(url);
                if (data != null) {
                    // Each hit gets a new stream over the cached bytes; the caller closes it.
                    e.stream = new ByteArrayInputStream(data);
                } else {
                    Flog.p(3, TAG, "No byte[] found for key " + url);
                    // The entry stays in mEntries even though its bytes are gone.
                    return null;
                }
            }
        } else {
            // e is null here, so null is returned.
            Flog.p(3, TAG, "No cache entry found for key " + url);
        }

        return e;
    }

    public synchronized boolean canProcess() {
        // The count includes downloads still running, which are only released in the download
        // listener. Only this method compares it with MAX_CONCURRENT_DOWNLOAD.
        return mFileCache.isOpen() && mConcurrentProcess < MAX_CONCURRENT_DOWNLOAD;
    }

    /**
     * Save to disk and cache entry. If the entry has no {@link Entry#stream}, its content is downloaded
     * from {@link Entry#url} asynchronously.
     *
     * @param url resource identifier
     * @param entry cache entry
     */
    public synchronized void put(final String url, final Entry entry) {
        // Incremented before the open check, so every exit path below must call
        // decreaseConcurrentProcess() exactly once.
        increaseConcurrentProcess();

        if (!mFileCache.isOpen()) {
            decreaseConcurrentProcess();
            return;
        }

        if (exists(url)) {

            Flog.p(3, TAG, "Entry already exist for " + url);

            Entry existing;
            synchronized (mEntries) {
                existing = mEntries.get(url);
            }

            // A live entry absorbs the new entry's callbacks. The new entry is marked COMPLETE but
            // is never stored.
            if (!existing.isExpired()) {
                existing.addCallbacks(entry.getCallbacks());

                entry.setStatus(CacheEntryStatus.COMPLETE);

                decreaseConcurrentProcess();
                return;
            } else {
                // This only decrements the reference count. If the old entry survives, the put
                // below replaces it in mEntries.
                remove(url);
            }
        }

        if (entry.stream != null) {
            synchronized (mEntries) {
                mEntries.put(url, entry);

                // The buffer is sized from available(), and size takes the count returned by a
                // single read call.
                byte[] buffer = new byte[entry.stream.available()];
                entry.size = entry.stream.read(buffer, 0, buffer.length);
                mFileCache.put(url, buffer);
            }

            decreaseConcurrentProcess();
        } else {
            synchronized (mDownloadMap) {
                // A url already downloading gets no second downloader; its callbacks are attached
                // to the queued entry.
                if (mDownloadMap.containsKey(url)) {
                    Flog.p(3, TAG, "Entry already queued for download " + url);

                    Cache.Entry existingEntry = getInProgress(url);
                    if (existingEntry != null) {
                        existingEntry.addCallbacks(entry.getCallbacks());
                    }

                    decreaseConcurrentProcess();
                    return;
                }
            }

            // The downloaded bytes are stored under entry.cacheKey(), while get, exists and
            // remove(String) look up by url.
            Downloader downloader = new LruFileStreamCacheDownloader(mFileCache, entry.cacheKey());
            downloader.setUrl(entry.url);
            downloader.setPriority(40000);
            downloader.setChunkCache(mFileCache);

            final String key = url;
            downloader.setListener(new Downloader.Listener() {
                @Override
                public void result(Downloader d) {
                    // Runs when the download ends. The url leaves the queue and the counter is
                    // released whether or not it succeeded.
                    synchronized (mDownloadMap) {
                        mDownloadMap.remove(key);
                    }

                    decreaseConcurrentProcess();

                    if (d.getSuccess()) {
                        entry.size = d.getSize();
                        // Only a successful download is indexed, before its callbacks hear COMPLETE;
                        // a failed entry is marked ERROR and never stored.
                        synchronized (mEntries) {
                            mEntries.put(key, entry);
                        }
                        entry.setStatus(CacheEntryStatus.COMPLETE);
                    } else {
                        Flog.p(3, TAG, "Downloading of " + key + " failed");
                        entry.setStatus(CacheEntryStatus.ERROR);
                    }
                }
            });

            synchronized (mDownloadMap) {
                mDownloadMap.put(url, entry);
            }

            downloader.start();
        }
    }

    /**
     * Check whether an entry exists, ignoring expiration
     *
     * @param url resource identifier
     * @return true if entry exist
     */
    public synchronized boolean exists(String url) {
        synchronized (mEntries) {
            // Needs both the bytes on disk and the in-memory entry. Expiration is not checked.
            return mFileCache.isOpen() && mFileCache.exists(url) && mEntries.containsKey(url);
        }
    }

    /**
     * Decrease the reference counter of the in memory entry. Remove the file if
     * counter reach 0. Reference counter takes only account session, i.e. the
     * previous session's count will reset to 0 on next app launch.
     *
     * @param url resource identifier
     */
    public synchronized void remove(String url) {
        if (!mFileCache.isOpen()) {
            return;
        }

        synchronized (mEntries) {

            Entry entry = mEntries.get(url);
            if (entry != null) {
                // Pre-decrement: with references 2, the first call leaves 1 and keeps the file,
                // and the second reaches 0 and deletes it. Restored entries start at 0, so one
                // call deletes them.
                if (--entry.references <= 0) {
                    mEntries.remove(url);
                    mFileCache.remove(url);
                }
            }
        }
    }

    /**
     * Decrease the reference counter of the in memory entry. Remove the file if
     * counter reach 0. Reference counter takes only account session, i.e. the
     * previous session's count will reset to 0 on next app launch.
     *
     * @param entry entry to remove
     */
    private void remove(Entry entry) {
        // Keyed by cacheKey(), not by the url used as the map key in put().
        String url = entry.cacheKey();
        synchronized (mEntries) {
            if (--entry.references <= 0) {
                mEntries.remove(url);
                mFileCache.remove(url);
            }
        }
    }

    /**
     * Clear all resource on cache.
     */
    public synchronized void clear() {
        if (!mFileCache.isOpen()) {
            return;
        }

        synchronized (mEntries) {
            // mDownloadMap is left as is, so a download still running re-adds its entry when it
            // completes.
            mEntries.clear();
            mFileCache.clear();
        }
    }

    /**
     * Persist in memory cache mEntries to disk.
     */
    public synchronized void persist() {
        synchronized (mEntries) {
            // The file cache is not checked here; the journal holds only the entry list.
            ArrayList<Entry> entries = new ArrayList<>(mEntries.values());
            mDataFile.write(entries);
        }
    }

    /**
     * Restore all in memory cache mEntries.
     */
    public synchronized void restore() {
        if (!mFileCache.isOpen()) {
            return;
        }

        // A null read leaves the current entries untouched; otherwise they are replaced.
        List<Entry> entries = mDataFile.read();
        if (entries != null) {
            synchronized (mEntries) {
                mEntries.clear();

                for (Entry e : entries) {
                    String key = e.url;
                    // Journal entries whose bytes are gone are dropped, expired ones are also
                    // deleted from disk, and survivors restart with zero references.
                    if (mFileCache.exists(key)) {
                        if (e.isExpired()) {
                            mFileCache.remove(key);
                        } else {
                            e.references = 0;
                            mEntries.put(e.url, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called only while holding the mDownloadMap lock.
     */
    private Entry getInProgress(final String url) {
        if (mDownloadMap.containsKey(url)) {
            return mDownloadMap.get(url);
        }
        return null;
    }

    /**
     * Synchronized on this because download listeners update the counter from their own thread.
     */
    private synchronized void increaseConcurrentProcess() {
        mConcurrentProcess++;
    }

    private synchronized void decreaseConcurrentProcess() {
        mConcurrentProcess--;
    }
}
