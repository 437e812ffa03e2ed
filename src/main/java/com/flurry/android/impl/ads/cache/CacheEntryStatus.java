package com.flurry.android.impl.ads.cache;

/**
 * Where a cache entry stands: queued for download, stored, or failed. Stored by ordinal in the
 * journal.
 */
public enum CacheEntryStatus {
    QUEUED,
    COMPLETE,
    ERROR;

    /**
     * An ordinal outside the range gives ERROR, so such an entry is never taken as stored.
     */
    public static CacheEntryStatus fromValue(int value) {
        CacheEntryStatus[] values = values();
        return value >= 0 && value < values.length ? values[value] : ERROR;
    }
}
