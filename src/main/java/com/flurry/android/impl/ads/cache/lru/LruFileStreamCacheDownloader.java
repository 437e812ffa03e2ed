/*
 * The key's cache writer is opened when the download asks for a stream, and closing it stores what
 * was written. After a failed download the key is removed.
 */
package com.flurry.android.impl.ads.cache.lru;

import com.flurry.android.impl.ads.cache.downloader.Downloader;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads into an LRU file cache under the given key.
 */
public class LruFileStreamCacheDownloader extends Downloader {
    private final LruFileStreamCache fCache;
    private final String fKey;
    private LruFileStreamCache.CacheEntryWriter fWriter;

    public LruFileStreamCacheDownloader(LruFileStreamCache cache, String key) {
        fCache = cache;
        fKey = key;
    }

    @Override
    protected OutputStream openOutputStream() throws IOException {
        // Reuses the writer already open for this download.
        if (fWriter == null) {
            fWriter = fCache.getWriter(fKey);
            if (fWriter == null) {
                // Throwing here makes Downloader count the download as failed.
                throw new IOException("Cannot write " + fKey + " to cache " + fCache.getName());
            }
        }
        return fWriter.getOutputStream();
    }

    @Override
    protected void closeOutputStream() {
        GeneralUtil.safeClose(fWriter);
        // Nulled so the next download opens a new writer.
        fWriter = null;
    }

    @Override
    protected void removeResult() {
        fCache.remove(fKey);
    }
}
