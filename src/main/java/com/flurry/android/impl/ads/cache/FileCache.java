package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.FileUtil;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache implementation backed by file on disk.
 *
 * Supported features on {@link FileCache}:
 * - Synchronous fetch
 * - In memory cache.
 * - No cache number and disk usage enforcement.
 *
 * Limitation:
 * - files in temporary cache are deleted upon initialization
 * - There is no size based enforcement for cache files.
 * - No asynchronous fetch support. Callers will have to do it.
 *
 * Remove is a synchronous call
 */
public final class FileCache implements Cache {

    private static String TAG = FileCache.class.getSimpleName();

    /**
     * Access-ordered, so get() changes the map and must hold its lock.
     */
    private final Map<String, Entry> mEntries = new LinkedHashMap<>(16, 0.75f, true);
    private String mRootDirectory;

    FileCache(final String cacheDirectory) {
        mRootDirectory = cacheDirectory;
    }

    public void initialize() {
        // Files left from an earlier session are deleted, matching the empty in-memory index.
        deleteTemporaryCacheFolder();
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * Return an {@link Entry} from cache.
     * Expired entries are removed.
     *
     * @param key cache identifier
     *
     * @return cache entry with the corresponding cache file.
     * null in case of no corresponding {@link Entry} found in memory or the entry has expired.
     */
    @Override
    public synchronized Entry get(String key) {
        Entry e;
        synchronized (mEntries) {
            e = mEntries.get(key);
        }
        if (e != null) {
            if (e.isExpired()) {
                Flog.p(3, TAG, key + " has been expired. Removing from file cache");
                // Deletes the temp file and the entry, if the file still exists.
                remove(key);
                return null;
            }
        } else {
            Flog.p(3, TAG, "No cache entry found in file cache for key " + key);
        }

        return e;
    }

    public boolean canProcess() {
        // This cache never takes work from the caller.
        return false;
    }

    /**
     * Persist cache to disk
     *
     * @param key cache identifier
     * @param entry cache entry
     */
    @Override
    public synchronized void put(final String key, final Entry entry) {

        if (entry == null) {
            return;
        }

        // The file name comes from the encoded key, so a given key always maps to the same temp
        // file.
        String encoded = CacheUtil.encodeKey(key);

        File tempDir = CacheUtil.getTempDir(mRootDirectory);
        File tempFile = new File(tempDir, encoded);
        // check for duplicate entry
        if (!tempFile.exists()) {
            boolean success = false;
            FileOutputStream out = null;
            try {
                if (FileUtil.createParentDir(tempFile)) {

                    out = new FileOutputStream(tempFile);

                    GeneralUtil.copyStream(entry.stream, out);
                    success = true;
                } else {
                    // Sends a failed directory creation through the same logging and cleanup as a
                    // write error.
                    throw new IOException("Error creating directory for saving temporary file");
                }
            } catch (IOException e) {
                Flog.p(6, TAG, "Error saving temporary file for url " + key, e);
            } finally {
                GeneralUtil.safeClose(out);
            }

            if (!success) {
                // A partial file is deleted and nothing is indexed; the caller gets no error.
                tempFile.delete();
                // eat the exception
                return;
            }
        }

        synchronized (mEntries) {
            // The stored value is what withFile returns, pointing at the temp file.
            mEntries.put(key, entry.withFile(tempFile));
        }
    }

    /**
     * Check whether cache exists for given identifier
     *
     * @param key cache identifier
     * @return true if entry exist
     */
    public synchronized boolean exists(String key) {
        synchronized (mEntries) {
            return mEntries.containsKey(key);
        }
    }

    /**
     * Remove an entry from cache. Only done if its temp file exists.
     *
     * @param key cache identifier
     */
    public synchronized void remove(String key) {

        String encoded = CacheUtil.encodeKey(key);

        File tempDir = CacheUtil.getTempDir(mRootDirectory);
        File temp = new File(tempDir, encoded);

        // If the temp file is missing, the entry stays in mEntries.
        if (temp.exists()) {
            synchronized (mEntries) {
                temp.delete();
                mEntries.remove(key);
            }
        }
    }

    /**
     * Clear all resource on cache, deleting the temporary cache folder.
     */
    public synchronized void clear() {

        synchronized (mEntries) {
            deleteTemporaryCacheFolder();
            mEntries.clear();
        }
    }

    private void deleteTemporaryCacheFolder() {
        // Failures are only logged, so initialize() and clear() still go on.
        try {

            File dir = CacheUtil.getTempDir(mRootDirectory);
            FileUtil.deleteDir(dir);

            Flog.p(3, TAG, "Deleting temporary cache folder");

        } catch (Exception e) {
            Flog.p(6, TAG, "Error deleting temporary cache folder", e);
        }
    }

    /**
     * NO-OP
     */
    public final void persist() {
    }

    /**
     * NO-OP
     */
    public final void restore() {
    }
}
