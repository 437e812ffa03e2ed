/*
 * Turns user input into a page opened in a Custom Tab, falling back to the in-app WebView screen.
 * openUrl normalises the input, openCustomTab styles a CustomTabsIntent and hands it to
 * CustomTabLauncher, and the launcher calls resolveCustomTabPackage to choose the browser. The
 * chosen package name is kept in the static customTabsPackage field, which every caller in the
 * process shares. The package query therefore repeats only until a non-null answer is stored.
 */
package com.yahoo.apps.yahooapp.view.util.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.browser.customtabs.CustomTabsIntent;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.aol.AolSearchUrlBuilder;
import com.yahoo.mobile.client.share.logging.Log;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Helper class for making Custom Tab Service calls
 */
public final class CustomTabHelper {

    /**
     * Cached package name of the browser that hosts Custom Tabs. Null means none has been found
     * yet, so the resolver queries the package manager again on its next call.
     */
    private static String customTabsPackage;
    public static final Companion companion = new Companion((byte) 0);

    public static final String getCustomTabsPackage() {
        return customTabsPackage;
    }

    public static final void setCustomTabsPackage(String packageName) {
        customTabsPackage = packageName;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Opens the URL on a Custom Tab if possible. Otherwise fallsback to opening it on a WebView
         *
         * @param url         The URL to load in the Custom Tab.
         * @param extraParams Extra parameters for the search url.
         */
        public static void openUrl(Context context, String url, Map<String, String> extraParams) {
            //Make sure to trim url before checking with patterns because it can have a leading white space.
            String pureUrl = url.trim();
            // Trimmed input that fails Android's web URL pattern, such as several words separated
            // by spaces, is treated as a search query and turned into a search URL carrying the
            // extra parameters.
            if (!Patterns.WEB_URL.matcher(pureUrl).matches()) {
                pureUrl = AolSearchUrlBuilder.buildUrl(pureUrl, extraParams);
            }
            openUrlInBrowser(context, pureUrl);
        }

        private static void openUrlInBrowser(Context context, String pureUrl) {
            // Mask 3 sets bits 1 and 2, so this fallback has no request code and hides the action
            // bar.
            WebViewFallback fallback = new WebViewFallback(null, false, 3);
            openCustomTab(context, pureUrl, fallback);
        }

        private static void openCustomTab(Context context,
            String url,
            CustomTabLauncher.Fallback fallback) {
            String url2;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                StringBuilder sb = new StringBuilder("http://");
                sb.append(url);
                url2 = sb.toString();
            } else {
                url2 = url;
            }
            // The toolbar colours, close icon and slide animations come from app resources. The
            // share item and the page title are shown, and the URL bar can hide.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(context.getResources().getColor(R.color.aol_blue));
            builder.setSecondaryToolbarColor(context.getResources().getColor(R.color.aol_blue));
            builder.addDefaultShareMenuItem();
            builder.setShowTitle(true);
            builder.enableUrlBarHiding();
            builder.setCloseButtonIcon(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.back_white));
            builder.setStartAnimations(
                context, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            builder.setExitAnimations(context, android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
            CustomTabLauncher.Companion companion = CustomTabLauncher.companion;
            CustomTabsIntent customTabsIntent = builder.build();
            Uri parse = Uri.parse(url2);
            Intrinsics.checkExpressionValueIsNotNull(parse, "Uri.parse(url)");
            // Mask 1 clears the request code but keeps showActionBar true, so a fallback WebView
            // is started with startActivity and shows its action bar.
            CustomTabLauncher.Companion.launchCustomTabOrFallback(context, customTabsIntent, parse,
                new WebViewFallback(null, true, 1));
        }

        /**
         * Returns the cached package when one is stored. Otherwise it keeps each activity that can
         * view an https link and whose package also offers a Custom Tabs service. A single
         * candidate wins outright. With several, the default browser is preferred unless a
         * specialized handler exists, and then four fixed package names are tried in order. If
         * nothing matches, null is stored and returned.
         */
        public static String resolveCustomTabPackage(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (CustomTabHelper.getCustomTabsPackage() != null) {
                return CustomTabHelper.getCustomTabsPackage();
            }
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.example.com"));
            // With flags 0 this yields the default handler of the view intent, or null when
            // nothing resolves.
            ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
            String defaultHandlerPackage = null;
            if (resolveActivity != null) {
                defaultHandlerPackage = resolveActivity.activityInfo.packageName;
            }
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
            List arrayList = new ArrayList();
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                Intent serviceIntent = new Intent();
                // A package counts as a candidate only if it also answers the Custom Tabs service
                // action. Browsers that can only view pages are skipped.
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Intrinsics.checkExpressionValueIsNotNull(packageName, "info.activityInfo.packageName");
                    arrayList.add(packageName);
                }
            }
            if (arrayList.isEmpty()) {
                setCustomTabsPackage(null);
            } else if (arrayList.size() == 1) {
                setCustomTabsPackage((String) arrayList.get(0));
            } else if (!TextUtils.isEmpty(defaultHandlerPackage) && !hasSpecializedHandler(context, intent)
                && CollectionsKt.contains((Iterable) arrayList, defaultHandlerPackage)) {
                setCustomTabsPackage(defaultHandlerPackage);
            } else if (arrayList.contains("com.android.chrome")) {
                setCustomTabsPackage("com.android.chrome");
            } else if (arrayList.contains("com.chrome.beta")) {
                setCustomTabsPackage("com.chrome.beta");
            } else if (arrayList.contains("com.chrome.dev")) {
                setCustomTabsPackage("com.chrome.dev");
            } else if (arrayList.contains("com.google.android.apps.chrome")) {
                setCustomTabsPackage("com.google.android.apps.chrome");
            }
            return CustomTabHelper.getCustomTabsPackage();
        }

        /**
         * Reports whether any matching activity declares a filter with both data authorities and
         * data paths, meaning it targets particular links. Flag 64 (GET_RESOLVED_FILTER) makes the
         * package manager fill in each ResolveInfo's filter; without it the filter stays null and
         * the result is false. A RuntimeException is logged and treated as false, which lets the
         * default browser win.
         */
        private static boolean hasSpecializedHandler(Context context, Intent intent) {
            try {
                PackageManager packageManager = context.getPackageManager();
                List queryIntentActivities = packageManager.queryIntentActivities(intent, 64);
                if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
                    return false;
                }
                Iterator itr = queryIntentActivities.iterator();
                while (itr.hasNext()) {
                    ResolveInfo resolveInfo = (ResolveInfo) itr.next();
                    IntentFilter intentFilter = resolveInfo.filter;
                    if (intentFilter != null && intentFilter.countDataAuthorities() != 0 && intentFilter.countDataPaths() != 0 && resolveInfo.activityInfo != null) {
                        return true;
                    }
                }
                return false;
            } catch (RuntimeException unused) {
                Log.error("CustomTabHelper",
                    "Runtime exception while getting specialized handlers");
                return false;
            }
        }
    }
}
