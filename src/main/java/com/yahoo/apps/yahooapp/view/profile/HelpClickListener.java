/*
 * Opens the help page in a custom browser tab, with a web view as fallback.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;

final class HelpClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    CustomTabLauncher.Companion companion2 = CustomTabLauncher.companion;
    // The URL is read on each tap from the shared config object, which ProfileSettings fetched
    // once when it was first loaded.
    Uri helpUri = Uri.parse(ProfileSettings.getConfig().getHelpUrl());
    CustomTabsIntent customTabsIntent = (new CustomTabsIntent.Builder()).build();
    // The launcher call and fallback arguments match those in the privacy response listeners, so
    // these pages all open the same way.
    companion2.launchCustomTabOrFallback((Context)context, customTabsIntent, helpUri,
        (CustomTabLauncher.Fallback)(new WebViewFallback(
            null
            , false
            , 3)));
  }

  HelpClickListener(Activity activity) {
    this.activity = activity;
  }
}
