package com.flurry.android.impl.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;

/**
 * Opens ad links outside the app.
 */
public final class LaunchUtils {
    private LaunchUtils() {
    }

    /**
     * Opens the URL in the browser. Returns false when the URL is empty or no app can show it.
     * The flags are added to the intent; a context that is not an activity also gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean launchBrowserActivity(Context context, int flags, String url, boolean inNewTask) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(flags);
        if (inNewTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return start(context, intent);
    }

    /**
     * Opens a tile ad of the ad object full screen. No tile ad activity is in this build: returns
     * false, and the click is handled as an ordinary one (its beacons and the ad's clickUrl).
     */
    public static boolean launchTileAdActivity(Context context, int adObjectId) {
        return false;
    }

    /** Opens the app page URL in the Play Store app. Returns false when it can't be shown there. */
    public static boolean launchGooglePlayStore(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    /** Starts the browsable activity an intent URL names. Returns false when it can't be parsed or started. */
    public static boolean launchChromeIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    /** Starts the intent; false when no app takes it. */
    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
