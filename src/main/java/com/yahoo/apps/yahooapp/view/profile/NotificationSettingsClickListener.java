/*
 * Opens notification settings. On API 26 and above it uses the system's per-app settings page, and
 * on older devices it uses the app's own settings screen; both paths start through the safe-start
 * helper.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsActivity;

final class NotificationSettingsClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    Intent appNotificationInvokeIntent;
    // From API level 26 on, open the system's notification settings for this app
    if (AppUtils.Companion.isSdkAtLeast(26)) {
      appNotificationInvokeIntent = new Intent();
      // The action and extra key are the string values of the platform's app notification settings
      // action and package extra; the extra must carry this app's package name so the system opens
      // the right page.
      appNotificationInvokeIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      appNotificationInvokeIntent.putExtra("android.provider.extra.APP_PACKAGE",
          this.activity.getPackageName());
      ShareUtils.Companion.startActivitySafely(this.activity, appNotificationInvokeIntent);
    } else {
      // The system's per-app notification page action arrived in API 26, so older devices get the
      // in-app screen instead.
      appNotificationInvokeIntent = new Intent((Context)this.activity,
          NotificationSettingsActivity.class);
      ShareUtils.Companion.startActivitySafely(this.activity, appNotificationInvokeIntent);
    }

  }

  NotificationSettingsClickListener(Activity activity) {
    this.activity = activity;
  }
}
