/*
 * A NotificationHelper subclass holding a static tag and a static delay of 6000. The delay has no
 * setter, so it stays at 6000.
 */
package com.yahoo.apps.yahooapp.notification2;

public final class SocialNotifier extends NotificationHelper {
  public static final SingletonTag tag = new SingletonTag((byte) 0);
  private static int delayMs = 6000;

  public static final int getDelayMs() {
    return delayMs;
  }

  public static final class SingletonTag {
    private SingletonTag() {}

    public SingletonTag(byte b) {
      this();
    }
  }
}
