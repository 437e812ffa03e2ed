/*
 * Every public method is synchronized on the instance and first checks isOpen. On a closed cache
 * they return null or false, or do nothing, instead of throwing. open must run before any use.
 * close drops the DiskLruCache, and clear deletes its files and reopens it in the same directory.
 * The caller must close every reader and writer it is handed, and a writer stores its file only
 * when it is closed.
 */
package com.flurry.android.impl.ads.cache.lru;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.flurry.android.impl.ads.cache.CacheUtil;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Size-bounded file cache on a DiskLruCache: each key holds one stream, the least recently used
 * are dropped past the size. Keys are stored encoded (CacheUtil.encodeKey). A persistent cache
 * lives in the app's files dir, any other in its cache dir, which the system may clear.
 */
public class LruFileStreamCache {
    private static final String TAG = LruFileStreamCache.class.getSimpleName();
    private final String fName;
    private final long fCacheSize;
    private final boolean fUsePersistentCache;
    /**
     * Null while closed and after a failed open.
     */
    private DiskLruCache fDiskLruCache;

    public LruFileStreamCache(String name, long cacheSize, boolean usePersistentCache) {
        fName = name;
        fCacheSize = cacheSize;
        fUsePersistentCache = usePersistentCache;
    }

    public String getName() {
        return fName;
    }

    public synchronized void open() {
        // A second open on an open cache keeps the current DiskLruCache.
        if (isOpen()) {
            return;
        }
        File dir = fUsePersistentCache ? CacheUtil.getTempDir(fName) : CacheUtil.getCacheDir(fName);
        try {
            // App version 1 and one value per key, so each entry is a single file at index 0, and
            // fCacheSize bounds the total bytes kept.
            fDiskLruCache = DiskLruCache.open(dir, 1, 1, fCacheSize);
        } catch (IOException e) {
            Flog.p(3, TAG, "Could not open cache: " + fName, e);
            // After a failed open the cache stays closed and every other method becomes a no-op.
            fDiskLruCache = null;
        }
    }

    public synchronized boolean isOpen() {
        // Also false once the library has closed the DiskLruCache itself.
        return fDiskLruCache != null && !fDiskLruCache.isClosed();
    }

    public synchronized void flush() {
        if (!isOpen()) {
            return;
        }
        try {
            fDiskLruCache.flush();
        } catch (IOException e) {
            Flog.p(3, TAG, "Could not flush cache: " + fName, e);
        }
    }

    public synchronized void close() {
        if (fDiskLruCache == null) {
            return;
        }
        GeneralUtil.safeClose(fDiskLruCache);
        // Nulled even if closing failed, so isOpen turns false and a later open builds a new
        // instance.
        fDiskLruCache = null;
    }

    /**
     * Deletes every stored stream; the cache stays open.
     */
    public synchronized void clear() {
        if (!isOpen()) {
            return;
        }
        try {
            // DiskLruCache.delete closes the cache and removes its files. That is why the field is
            // reset and open is called again, even when delete threw.
            fDiskLruCache.delete();
        } catch (IOException e) {
            Flog.p(3, TAG, "Could not clear cache: " + fName, e);
        }
        fDiskLruCache = null;
        open();
    }

    public synchronized boolean exists(String key) {
        if (!isOpen() || key == null) {
            return false;
        }
        try {
            // Every method encodes the key the same way, so lookups match what getWriter stored.
            return fDiskLruCache.get(CacheUtil.encodeKey(key)) != null;
        } catch (IOException e) {
            // A read error is reported as "not stored".
            return false;
        }
    }

    public synchronized void remove(String key) {
        if (!isOpen() || key == null) {
            return;
        }
        try {
            fDiskLruCache.remove(CacheUtil.encodeKey(key));
        } catch (IOException e) {
            Flog.p(3, TAG, "Could not remove " + key + " from cache: " + fName, e);
        }
    }

    /**
     * Null when nothing is stored under the key; the caller closes the reader.
     */
    public synchronized CacheEntryReader getReader(String key) {
        if (!isOpen() || key == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = fDiskLruCache.get(CacheUtil.encodeKey(key));
            // Index 0 is the single value per key set in open.
            return value == null ? null : new CacheEntryReader(new FileInputStream(value.getFile(0)));
        } catch (IOException e) {
            Flog.p(3, TAG, "Could not read " + key + " from cache: " + fName, e);
            return null;
        }
    }

    /**
     * Null while another writer has the key; what is written is stored when the writer is closed.
     */
    public synchronized CacheEntryWriter getWriter(String key) {
        if (!isOpen() || key == null) {
            return null;
        }
        try {
            // The editor holds the key until it is committed or aborted, which
            // CacheEntryWriter.close does.
            DiskLruCache.Editor editor = fDiskLruCache.edit(CacheUtil.encodeKey(key));
            return editor == null ? null : new CacheEntryWriter(editor);
        } catch (IOException e) {
            Flog.p(3, TAG, "Could not write " + key + " to cache: " + fName, e);
            return null;
        }
    }

    public static final class CacheEntryReader implements Closeable {
        private final InputStream fInputStream;

        CacheEntryReader(InputStream inputStream) {
            fInputStream = inputStream;
        }

        public InputStream getInputStream() {
            return fInputStream;
        }

        @Override
        public void close() {
            GeneralUtil.safeClose(fInputStream);
        }
    }

    public static final class CacheEntryWriter implements Closeable {
        private final DiskLruCache.Editor fEditor;
        private OutputStream fOutputStream;

        CacheEntryWriter(DiskLruCache.Editor editor) {
            fEditor = editor;
        }

        public OutputStream getOutputStream() throws IOException {
            if (fOutputStream == null) {
                // The file is created on the first request, so a writer whose stream was never
                // asked for leaves no file.
                fOutputStream = new FileOutputStream(fEditor.getFile(0));
            }
            return fOutputStream;
        }

        /**
         * Stores what was written; with nothing written the edit is dropped.
         */
        @Override
        public void close() {
            try {
                if (fOutputStream != null) {
                    fOutputStream.close();
                    // Committed only after the stream is closed, so the stored entry holds every
                    // byte written.
                    fEditor.commit();
                }
            } catch (IOException e) {
                Flog.p(3, TAG, "Could not store cache entry", e);
            } finally {
                // Releases the key when the commit was skipped or failed, so a later getWriter for
                // it can get an editor. After a successful commit it does nothing.
                fEditor.abortUnlessCommitted();
            }
        }
    }
}
