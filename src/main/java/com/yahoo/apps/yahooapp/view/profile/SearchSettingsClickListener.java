/*
 * Logs a tap event tagged with the profile page, then opens the search settings screen with extras
 * that describe where it was opened from.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.search.SearchSettingsActivity;

final class SearchSettingsClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    Analytics.event("profile_search_tap", AnalyticsTypes.EventTrigger.TAP)
        .param("pt", "profile")
        .send();

    Intent intent = new Intent((Context)this.activity, SearchSettingsActivity.class);
    // These four extras set the page to "utility" and the section, stream and parent section to
    // "search"; the keys are plain strings, so they must match whatever the search settings screen
    // reads.
    intent.putExtra("NEWS_SUBSTREAM_PT", "utility");
    intent.putExtra("NEWS_SUBSTREAM_SEC", "search");
    intent.putExtra("NEWS_SUBSTREAM_SEC_STREAM", "search");
    intent.putExtra("NEWS_SUBSTREAM_PSEC", "search");
    ShareUtils.Companion.startActivitySafely(this.activity, intent);
  }

  SearchSettingsClickListener(Activity activity) {
    this.activity = activity;
  }
}
