/*
 * Base for notification senders. It holds the static notification ID shared with subclasses and a
 * static tag.
 */
package com.yahoo.apps.yahooapp.notification2;

public class BaseNotificationSender extends NotificationHelper {
  /**
   * BreakingNewsNotifier writes the parsed ID here before building each notification, and reads it
   * back as the PendingIntent request code.
   */
  static int notificationId;
  public static final SingletonTag defaults = new SingletonTag((byte) 0);

  public static final class SingletonTag {
    private SingletonTag() {}

    public SingletonTag(byte b) {
      this();
    }
  }
}
