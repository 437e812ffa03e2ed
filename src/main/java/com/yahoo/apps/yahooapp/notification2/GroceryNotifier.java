/*
 * A NewsNotificationHelper subclass whose only member is a static tag object built through the
 * ignored-byte constructor.
 */
package com.yahoo.apps.yahooapp.notification2;

public final class GroceryNotifier extends NewsNotificationHelper {
  public static final SingletonTag tag = new SingletonTag((byte) 0);

  public static final class SingletonTag {
    private SingletonTag() {}

    public SingletonTag(byte b) {
      this();
    }
  }
}
