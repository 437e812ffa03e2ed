/*
 * Bitmap LRU cache whose capacity is a quarter of the VM's maximum heap, with sizes counted in
 * kilobytes.
 */
package com.mellabex.arsdk.state;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {

    public static final Companion Companion = new Companion();

    private static final long maxMemoryKb;

    private static final int cacheSizeKb;

    // Sizes are measured in kilobytes, matching the cache size.
    @Override
    public final int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    static {
        maxMemoryKb = Runtime.getRuntime().maxMemory() / (long)1024;
        // For example, a 256 MB max heap gives 262144 KB, so the cache holds 65536 KB.
        cacheSizeKb = (int)(maxMemoryKb / (long)4);
    }

    public BitmapCache() {
        super(cacheSizeKb);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
