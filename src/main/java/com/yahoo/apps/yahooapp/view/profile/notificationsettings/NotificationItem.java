/*
 * Base data for a notification settings row, holding the title and subtitle that the click and
 * switch items pass up.
 */
package com.yahoo.apps.yahooapp.view.profile.notificationsettings;

public abstract class NotificationItem {
  final String title;
  final String subtitle;
  
  public NotificationItem(String title, String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }
  
}
