/*
 * Copies map entries into a Uri builder as query parameters in the map's iteration order, skipping
 * any entry whose value is null or empty; for a=1 and an empty b, only a=1 is appended.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;

import java.util.Map;

public final class UriQueryExtensionsKt {
    public static final void appendNonEmptyParams(Uri.Builder builder, Map<String, String> map) {
        for (Map.Entry<String, String> next : map.entrySet()) {
            if (!(next.getValue() == null || next.getValue().length() == 0)) {
                builder.appendQueryParameter(next.getKey(), next.getValue());
            }
        }
    }
}
