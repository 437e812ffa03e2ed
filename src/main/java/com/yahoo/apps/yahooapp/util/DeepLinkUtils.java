package com.yahoo.apps.yahooapp.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Reports a screen opened from an attribution deep link. The link comes as a URL, or in the
 * extras under "appsflyer_original_url"; screens opened any other way report nothing. No
 * attribution SDK is in the app, so the report goes to the log.
 */
public final class DeepLinkUtils {

    public static final DeepLinkUtils INSTANCE = new DeepLinkUtils();
    private static final String TAG = "DeepLinkUtils";

    private DeepLinkUtils() {
    }

    public static void trackAppsFlyerDeepLink(Bundle extras) {
        if (extras != null) {
            trackAppsFlyerDeepLink(extras.getString("appsflyer_original_url"));
        }
    }

    public static void trackAppsFlyerDeepLink(String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl)) {
            Log.i(TAG, "Opened from deep link " + originalUrl);
        }
    }
}
