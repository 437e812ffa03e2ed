/*
 * initialize builds the disk and file caches. start launches a CacheDispatcher over the disk cache
 * and a shared priority queue, and stop quits that dispatcher. Every public operation first calls
 * checkReady, which starts an initialized manager on demand and refuses work before initialize.
 * put queues a new entry only when no unexpired entry exists for the url, removing an expired one
 * first. getFile copies a disk entry into the file cache on demand.
 */
package com.flurry.android.impl.ads.cache;

import android.util.Log;

import com.flurry.android.impl.ads.core.log.Flog;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The main class of this package.
 * Queues requested urls for a {@link CacheDispatcher} and manages the disk and
 * file caches as well as their lifecycle.
 *
 */
final public class CacheManager {
    private static String TAG = CacheManager.class.getSimpleName();

    /**
     * Entries compare by url, so this queue hands them out in url order rather than in insertion
     * order.
     */
    private final PriorityBlockingQueue<Cache.Entry> mCacheQueue = new PriorityBlockingQueue<>();

    private CacheDispatcher mCacheDispatcher;
    private Cache mDiskCache;
    private Cache mFileCache;
    private boolean mInitialized = false;
    private boolean mStarted = false;

    /**
     * Not synchronized and starts nothing. Calling it again replaces both caches.
     */
    public final void initialize(File cacheDir, String cacheName, String fileCache, long limitSize ){
        Flog.p(Log.INFO, TAG, "Initializing CacheManager");

        mDiskCache = new DiskCache(cacheDir, cacheName, limitSize);
        mDiskCache.initialize();
        mFileCache = new FileCache(fileCache);
        mFileCache.initialize();
        mInitialized = true;
    }

    /**
     * A second call only logs. This method requires initialize to have run, because it uses both
     * caches. The caches are started before the dispatcher is built over the disk cache and the
     * queue.
     */
    public final synchronized void start() {
        if (!mStarted) {
            Flog.p(Log.INFO, TAG, "Starting CacheManager");

            mDiskCache.start();
            mFileCache.start();
            mCacheDispatcher = new CacheDispatcher(mDiskCache, mCacheQueue);
            mCacheDispatcher.start();
            mStarted = true;
        } else {
            Flog.p(Log.INFO, TAG, "CacheManager already has been started");
        }
    }

    /**
     * Dropping the dispatcher makes the next start build a fresh one over the same queue, and
     * entries still queued stay in mCacheQueue.
     */
    public final synchronized void stop() {
        if (mStarted) {
            Flog.p(Log.INFO, TAG, "Stopping CacheManager");
            if (mCacheDispatcher != null) {
                mCacheDispatcher.quit();
                mCacheDispatcher = null;
            }
            mDiskCache.stop();
            mFileCache.stop();
            mStarted = false;
        } else {
            Flog.p(Log.INFO, TAG, "CacheManager already has been stopped");
        }
    }

    /**
     * Returns true only when a new entry was queued. An UNKNOWN url type is refused. For an
     * existing unexpired entry, the callback is attached and the entry is marked COMPLETE at once,
     * so a second put for a cached url returns false but still calls the new callback with
     * COMPLETE.
     */
    public final boolean put(String url, long expireAt, Cache.StatusCallback callback) {
        if (!checkReady()) {
            return false;
        }
        boolean result = false;
        CacheEntryType cacheEntryType = CacheEntryType.fromUrl(url);
        if (cacheEntryType != CacheEntryType.UNKNOWN) {
            Cache.Entry prevEntry = null;
            if(exists(url)){
                 prevEntry = get(url);
            }
            if (prevEntry != null && !prevEntry.isExpired()) {
                prevEntry.addCallback(callback);
                prevEntry.setStatus(CacheEntryStatus.COMPLETE);
                Flog.p(Log.DEBUG, TAG, "Cache entry for key " + url + " exists");
            } else {
                if (prevEntry != null && prevEntry.isExpired()) {
                    remove(url);
                }
                Cache.Entry entry = new Cache.Entry();
                entry.url = url;
                entry.type = cacheEntryType;
                entry.createdAt = System.currentTimeMillis();
                entry.expireAt = expireAt;
                entry.addCallback(callback);
                // QUEUED triggers no callbacks; they wait for a later COMPLETE or ERROR.
                entry.setStatus(CacheEntryStatus.QUEUED);
                mCacheQueue.put(entry);
                result = true;
            }
        } else {
            Flog.p(Log.DEBUG, TAG, "Can't process an unknown url type");
        }

        return result;
    }

    /**
     * Applies the same rule to an entry the caller built. When a fresh entry already exists, the
     * caller's entry itself is marked COMPLETE so its own callbacks fire. The lookup uses url, not
     * entry.url.
     */
    public final boolean put(String url, Cache.Entry entry) {
        if (!checkReady()) {
            return false;
        }
        boolean result = false;

        Cache.Entry prevEntry = null;
        if(exists(url)){
            prevEntry = get(url);
        }
        if (prevEntry != null && !prevEntry.isExpired()) {
            entry.setStatus(CacheEntryStatus.COMPLETE);
            Flog.i(TAG, "Cache entry for key " + url + " exists");
        } else {
            if (prevEntry != null && prevEntry.isExpired()) {
                remove(url);
            }
            entry.setStatus(CacheEntryStatus.QUEUED);
            mCacheQueue.put(entry);
            result = true;
        }

        return result;
    }

    public final File getFile(String url) {
        if (!checkReady()) {
            return null;
        }
        // The file cache is checked first. On a miss, the disk entry is put into the file cache,
        // its stream reference is cleared, and the file cache is read again. The result is null if
        // the disk has no entry or the second lookup still misses.
        Cache.Entry entryFile = mFileCache.get(url);
        if (entryFile == null) {
            Cache.Entry entry = get(url);
            if(entry != null) {
                mFileCache.put(url,entry);
                entry.stream = null;
                Cache.Entry entryFile2 = mFileCache.get(url);
                if(entryFile2 != null) {
                    return entryFile2.file;
                }
            }else{
                Flog.i(TAG, "Cache entry hs not been found in DiskCache" + url);
            }
            return null;
        }else{
            Flog.i(TAG, "Cache entry been found in FileCache " + url);
            return entryFile.file;
        }
    }

    public final Cache.Entry get(String url) {
        if (!checkReady()) {
            return null;
        }
        return mDiskCache.get(url);
    }

    public final void remove(String url) {
        if (!checkReady()) {
            return;
        }
        mDiskCache.remove(url);
    }

    public final boolean exists(String key) {
        return checkReady() && mDiskCache.exists(key);
    }

    public final boolean initialized() {
        return mInitialized;
    }

    public final void persistJournalFile() {
        if (!checkReady()) {
            return;
        }
        mDiskCache.persist();
    }

    public final void restoreJournalFile() {
        if (!checkReady()) {
            return;
        }
        mDiskCache.restore();
    }

    public final void clear() {
        if (!checkReady()) {
            return;
        }
        mDiskCache.clear();
        mFileCache.clear();
    }

    private synchronized boolean checkReady() {
        // Synchronized with start and stop. A started manager is ready. An initialized but stopped
        // manager is started here and reported ready. A manager never initialized returns false,
        // so public calls become no-ops returning false or null.
        if (mStarted) {
            return true;
        }

        if (!mInitialized) {
            Flog.w(TAG, "Not initialized. Can't use CacheManager");
            return false;
        }

        Flog.w(TAG, "Not started. Try to start CacheManager");
        start();
        return true;
    }
}
