/*
 * Logs a tap event tagged with the profile page, then opens the bookmarks screen from the held
 * activity; the event is sent before the launch.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.view.View;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;

final class BookmarksClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    Analytics.event("profile_bookmark_tap", AnalyticsTypes.EventTrigger.TAP)
        .param("pt", "profile")
        .send();
    BookmarksActivity.Companion.launch(this.activity);
  }

  BookmarksClickListener(Activity activity) {
    this.activity = activity;
  }
}
