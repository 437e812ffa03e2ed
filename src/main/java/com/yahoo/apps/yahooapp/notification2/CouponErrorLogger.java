/*
 * Error consumer that reports each Throwable it receives to the crash manager as a handled
 * exception. One shared instance is exposed.
 */
package com.yahoo.apps.yahooapp.notification2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class CouponErrorLogger<T> implements Consumer {
  public static final CouponErrorLogger instance = new CouponErrorLogger<>();

  CouponErrorLogger() {}

  @Override
  public final void accept(Object obj) {
    YCrashManager.logHandledException((Throwable) obj);
  }
}
