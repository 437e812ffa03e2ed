package com.yahoo.apps.yahooapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

/**
 * Starts activities without crashing when nothing handles the intent, and builds the share and
 * store intents. Callers reach the same functions as ShareUtils.x, ShareUtils.Companion.x and
 * ShareUtils.ShareIntents.x.
 */
public final class ShareUtils {

    private static final String TAG = "ShareUtils";

    private ShareUtils() {
    }

    /**
     * Starts the intent; when no activity handles it the failure is logged and nothing happens.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity for " + intent, e);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        startActivitySafely(context, intent);
    }

    /**
     * From an activity the result comes back with requestCode; from any other context the intent
     * is only started.
     */
    public static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
        if (!(context instanceof Activity)) {
            startActivitySafely(context, intent);
            return;
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity for " + intent, e);
        }
    }

    /**
     * The app-store page of a package.
     */
    public static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * Opens the share sheet for a link, with the title as subject.
     */
    public static void shareLink(Activity activity, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url);
        startActivitySafely(activity, Intent.createChooser(send, title));
    }

    /**
     * The url with each parameter appended as a query parameter.
     */
    public static String buildShareUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public static final class Companion {
        private Companion() {
        }

        public static void startActivitySafely(Context context, Intent intent) {
            ShareUtils.startActivitySafely(context, intent);
        }

        public static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
            ShareUtils.startActivityForResultSafely(context, intent, requestCode);
        }

        public static Intent marketIntent(String packageName) {
            return ShareUtils.marketIntent(packageName);
        }
    }

    public static final class ShareIntents {
        private ShareIntents() {
        }

        public static void startActivitySafely(Context context, Intent intent) {
            ShareUtils.startActivitySafely(context, intent);
        }

        public static void shareLink(Activity activity, String title, String url) {
            ShareUtils.shareLink(activity, title, url);
        }

        public static Intent marketIntent(String packageName) {
            return ShareUtils.marketIntent(packageName);
        }
    }
}
