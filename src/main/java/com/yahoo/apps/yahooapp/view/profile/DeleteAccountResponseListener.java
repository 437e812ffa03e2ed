/*
 * Receives the result of the privacy dashboard request. On a response it opens the returned URL in
 * a custom tab, with a web view as fallback; on failure it logs the exception. Both paths hide the
 * progress indicator shown by the click listener that started the request.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.quatador.mobile.privacy.PrivacyAuth;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public final class DeleteAccountResponseListener implements PrivacyAuth.Callback {

  final Activity activity;
  final ProfileActivity.ProfileListener listener;

  @Override
  public final void onResponse(PrivacyAuth.Response response) {
    CustomTabLauncher.Companion companion = CustomTabLauncher.companion;
    Context context = (Context)this.activity;
    CustomTabsIntent customTabsIntent = (new CustomTabsIntent.Builder()).build();
    // The response URL goes through its string form so it can be parsed as an Android Uri for the
    // tab launcher.
    Uri responseUri = Uri.parse(response.url.toString());
    companion.launchCustomTabOrFallback(context, customTabsIntent, responseUri, (CustomTabLauncher.Fallback)
        (new WebViewFallback(null, false, 3)));
    // Progress is hidden after the launch call returns.
    this.listener.hideProgress();
  }

  @Override
  public final void onFailure(Exception e) {
    YCrashManager.logHandledException((Throwable)e);
    this.listener.hideProgress();
  }

  DeleteAccountResponseListener(Activity activity, ProfileActivity.ProfileListener listener) {
    this.activity = activity;
    this.listener = listener;
  }
}
