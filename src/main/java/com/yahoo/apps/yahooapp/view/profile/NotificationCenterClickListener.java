/*
 * Logs a tap event tagged with the profile page, then opens the notification center screen with an
 * explicit intent through the safe-start helper.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationCenterActivity;

final class NotificationCenterClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    Analytics.event("profile_notification_tap", AnalyticsTypes.EventTrigger.TAP)
        .param("pt", "profile")
        .send();
    // The analytics event is already sent at this point, so it is recorded even if the helper
    // cannot start the screen.
    Intent intent = new Intent((Context)this.activity, NotificationCenterActivity.class);
    ShareUtils.Companion.startActivitySafely(this.activity, intent);
  }

  NotificationCenterClickListener(Activity activity) {
    this.activity = activity;
  }
}
