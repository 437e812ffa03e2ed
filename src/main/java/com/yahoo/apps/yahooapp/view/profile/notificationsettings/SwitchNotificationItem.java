/*
 * Models a notification row with a toggle: its title and subtitle, the starting checked state, and
 * the listener to notify when the switch changes.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

import android.widget.CompoundButton.OnCheckedChangeListener;

public final class SwitchNotificationItem extends NotificationItem {
  final OnCheckedChangeListener checkListener;
  final boolean checked;
  
  public SwitchNotificationItem(String title, String subtitle, OnCheckedChangeListener checkedChangeListener, boolean checked) {
    super(title, subtitle);
    this.checkListener = checkedChangeListener;
    this.checked = checked;
  }
  
}
