/*
 * Handles the result of a do-not-sell request. A successful response that carries a URL opens it
 * in a custom tab, falling back to a web view. Every successful response sends a do_not_sell_tap
 * analytics event. An error is only reported as a handled exception.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.privacy.GuceAuth;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTabsLinkCallback
    implements GuceAuth.AuthCallback
{

    public CustomTabsLinkCallback(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onSuccess(GuceAuth.AuthResponse authresponse)
    {
        Intrinsics.checkParameterIsNotNull(authresponse, "response");
        // The url is optional on this path; when it is null, neither a tab nor the fallback is
        // launched.
        if (authresponse.url != null)
        {
            CustomTabLauncher.Companion companion = CustomTabLauncher.companion;
            Context context1 = context;
            CustomTabsIntent customtabsintent = (new CustomTabsIntent.Builder()).build();
            Uri uri = Uri.parse(authresponse.url.toString());
            Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(response.uri.toString())");
            WebViewFallback webviewfallback = new WebViewFallback(null, false, 3);
            CustomTabLauncher.Companion.launchCustomTabOrFallback(context1, customtabsintent, uri, webviewfallback);
        }
        // The tap is logged even when no link came back
        Analytics.event("do_not_sell_tap", AnalyticsTypes.EventTrigger.TAP, AnalyticsTypes.EventType.STANDARD).send();
    }

    @Override
    public final void onError(Exception exception)
    {
        Intrinsics.checkParameterIsNotNull(exception, "e");
        // Only the exception is reported: nothing is opened and, unlike onSuccess, no analytics
        // event is sent.
        YCrashManager.logHandledException(exception);
    }

    final Context context;
}
