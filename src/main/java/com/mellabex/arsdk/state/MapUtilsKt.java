/*
 * getOrNull returns null both for an absent key and for a key mapped to null.
 */
package com.mellabex.arsdk.state;

import java.util.Map;

public final class MapUtilsKt {

    public static final <K, V> V getOrNull(Map<K, ? extends V> where, K key) {
        return where.get(key);
    }
}
