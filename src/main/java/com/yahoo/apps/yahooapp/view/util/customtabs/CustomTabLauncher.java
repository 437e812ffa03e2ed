package com.yahoo.apps.yahooapp.view.util.customtabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.yahoo.apps.yahooapp.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens a URL on a Custom Tab if possible. Otherwise hands it to a fallback
 */

public final class CustomTabLauncher {

    public static final Companion companion = new Companion((byte) 0);

    /**
     * The same as {@link Companion#launchCustomTabOrFallback}, for the callers that name the
     * launcher itself.
     */
    public static void launchCustomTabOrFallback(Context context, CustomTabsIntent customTabsIntent,
        Uri uri, Fallback fallback) {
        Companion.launchCustomTabOrFallback(context, customTabsIntent, uri, fallback);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Opens the URL on a Custom Tab, if possible. Otherwise fallsback to the given fallback
         *
         * @param context Activity to use as context to send the intent
         * @param customTabsIntent CustomTabsIntent to be used if Custom Tabs is available
         * @param uri the Uri to be opened in case Custom Tabs is available
         * @param fallback to be used if Custom Tabs is not available
         */
        public static void launchCustomTabOrFallback(Context context, CustomTabsIntent customTabsIntent,
            Uri uri, Fallback fallback) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            // When offline, nothing opens at all, not even the fallback.
            if (!AppUtils.Companion.isNetworkConnected(context)) {
                return;
            }
            String customTabsPackage =
                CustomTabHelper.companion.resolveCustomTabPackage(context);
            // With no intent or no capable browser the fallback is used. A null fallback means the
            // URL is dropped without notice.
            if (customTabsIntent == null || customTabsPackage == null) {
                if (fallback != null) {
                    fallback.openUri(context, uri);
                }
                return;
            }
            try {
                // Pinning the package targets the browser picked above instead of letting the
                // system choose. If that browser is gone, the catch below hands the URL to the
                // fallback.
                customTabsIntent.intent.setPackage(customTabsPackage);
                customTabsIntent.launchUrl(context, uri);
            } catch (ActivityNotFoundException unused) {
                if (fallback != null) {
                    fallback.openUri(context, uri);
                }
            }
        }
    }

    public interface Fallback {

        void openUri(Context context, Uri uri);
    }
}
