package com.flurry.android.impl.ads.cache;

import android.text.TextUtils;

/**
 * Kind of a cached ad asset, told by the mime type of its url. Stored by ordinal in the journal.
 */
public enum CacheEntryType {
    UNKNOWN,
    IMAGE,
    VIDEO,
    TEXT;

    /**
     * An ordinal outside the range gives UNKNOWN.
     */
    public static CacheEntryType fromValue(int value) {
        CacheEntryType[] values = values();
        return value >= 0 && value < values.length ? values[value] : UNKNOWN;
    }

    /**
     * For example ".../a.jpg?x=1" gives IMAGE and ".../clip.mp4" VIDEO; a url without a known
     * extension gives UNKNOWN.
     */
    public static CacheEntryType fromUrl(String url) {
        String mimeType = CacheUtil.getMimeType(url);
        if (TextUtils.isEmpty(mimeType)) {
            return UNKNOWN;
        }
        if (mimeType.startsWith("image/")) {
            return IMAGE;
        }
        if (mimeType.startsWith("video/")) {
            return VIDEO;
        }
        if (mimeType.startsWith("text/")) {
            return TEXT;
        }
        return UNKNOWN;
    }
}
