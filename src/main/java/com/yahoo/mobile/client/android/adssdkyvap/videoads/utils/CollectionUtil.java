/*
 * Treats a null collection as empty, so callers test both cases in one call.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
