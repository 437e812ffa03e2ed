/*
 * A NotificationHelper subclass holding a static tag and a static delay value, which starts at
 * 4000 and can be read or replaced.
 */
package com.yahoo.apps.yahooapp.notification2;

public final class LocalNotifier extends NotificationHelper {
  public static final SingletonTag tag = new SingletonTag((byte) 0);
  private static int delayMs = 4000;

  public static final int getDelayMs() {
    return delayMs;
  }

  /**
   * This replaces the shared static for every caller; any int is accepted, including zero or
   * negative values.
   */
  public static final void setDelayMs(int i) {
    delayMs = i;
  }

  public static final class SingletonTag {
    private SingletonTag() {}

    public SingletonTag(byte b) {
      this();
    }
  }
}
