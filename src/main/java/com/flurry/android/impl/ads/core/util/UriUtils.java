package com.flurry.android.impl.ads.core.util;

public final class UriUtils {
    private UriUtils() {
    }

    /** True for an Android intent URL, for example "intent://host/path#Intent;scheme=https;end". */
    public static boolean isChromeIntentUrl(String url) {
        return url != null && url.startsWith("intent:");
    }
}
