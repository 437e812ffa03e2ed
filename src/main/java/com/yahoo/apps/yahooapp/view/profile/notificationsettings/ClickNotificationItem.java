/*
 * Models a notification settings row that reacts to taps: its title and subtitle, the listener to
 * run on click, and whether the row is enabled.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

import android.view.View.OnClickListener;

public final class ClickNotificationItem extends NotificationItem {
  final OnClickListener clickListener;
  final boolean enabled;
  
  public ClickNotificationItem(String title, String subtitle, OnClickListener clickListener, boolean enabled) {
    super(title, subtitle);
    this.clickListener = clickListener;
    this.enabled = enabled;
  }
  
}
