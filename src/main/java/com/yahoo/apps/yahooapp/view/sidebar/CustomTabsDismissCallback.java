/*
 * Handles the result of a privacy-link request made from the navigation menu. On success it opens
 * the returned URL in a custom tab, with a web-view fallback. On error it reports the exception as
 * handled. Both paths end by calling onPrivacyLinkHandled, so the menu callbacks hear back on
 * either outcome, unless an earlier step throws.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.quatador.mobile.privacy.GuceAuth;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTabsDismissCallback
    implements GuceAuth.AuthCallback
{

    public CustomTabsDismissCallback(Activity activity, NavMenu.NavMenuCallbacks navmenucallbacks)
    {
        this.activity = activity;
        callbacks = navmenucallbacks;
    }

    @Override
    public final void onSuccess(GuceAuth.AuthResponse authresponse)
    {
        Intrinsics.checkParameterIsNotNull(authresponse, "response");
        CustomTabLauncher.Companion companion = CustomTabLauncher.companion;
        Context context1 = (Context)activity;
        CustomTabsIntent customtabsintent = (new CustomTabsIntent.Builder()).build();
        // The response url is converted straight to a string, so this path expects the response to
        // carry one.
        Uri uri = Uri.parse(authresponse.url.toString());
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(response.uri.toString())");
        WebViewFallback webviewfallback = new WebViewFallback(null, false, 3);
        CustomTabLauncher.Companion.launchCustomTabOrFallback(context1, customtabsintent, uri, webviewfallback);
        // Runs only after the launch call returns, so an exception thrown while launching skips
        // this notification.
        callbacks.onPrivacyLinkHandled();
    }

    @Override
    public final void onError(Exception exception)
    {
        Intrinsics.checkParameterIsNotNull(exception, "e");
        // The error is reported but not rethrown, so control returns normally and the menu is
        // still told the link was handled.
        YCrashManager.logHandledException(exception);
        callbacks.onPrivacyLinkHandled();
    }

    final Activity activity;
    final NavMenu.NavMenuCallbacks callbacks;
}
