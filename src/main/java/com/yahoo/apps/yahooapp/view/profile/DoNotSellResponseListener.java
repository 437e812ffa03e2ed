/*
 * Handles the do-not-sell link response. When a URL is returned it opens it in a custom tab with a
 * web view fallback, and every response records a tap event. Failures are only logged as handled
 * exceptions, with no event sent and nothing shown.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.privacy.PrivacyAuth;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public final class DoNotSellResponseListener implements PrivacyAuth.Callback {

  final Context context;

  @Override
  public final void onResponse(PrivacyAuth.Response response) {
    // A response without a URL skips the launch but still falls through to the analytics event
    // below.
    if (response.url != null) {
      CustomTabLauncher.Companion companion = CustomTabLauncher.companion;
      Context context = this.context;
      CustomTabsIntent customTabsIntent = (new CustomTabsIntent.Builder()).build();
      Uri responseUri = Uri.parse(response.url.toString());
      companion.launchCustomTabOrFallback(context, customTabsIntent, responseUri,
          (CustomTabLauncher.Fallback)(new WebViewFallback(
          null
          , false
          , 3)));
    }

    Analytics.event("do_not_sell_tap", AnalyticsTypes.EventTrigger.TAP, AnalyticsTypes.EventType.STANDARD).send();
  }

  @Override
  public final void onFailure(Exception e) {
    // Failure only logs; the tap leaves nothing visible to the user.
    YCrashManager.logHandledException((Throwable)e);
  }

  DoNotSellResponseListener(Context context) {
    this.context = context;
  }
}
