/*
 * A NotificationHelper subclass that only exposes a static tag object; the byte passed to the
 * tag's public constructor is ignored.
 */
package com.yahoo.apps.yahooapp.notification2;

public final class CouponNotifier extends NotificationHelper {
  public static final CouponNotifierDefaults tag = new CouponNotifierDefaults((byte) 0);

  public static final class CouponNotifierDefaults {
    private CouponNotifierDefaults() {}

    public CouponNotifierDefaults(byte b) {
      this();
    }
  }
}
