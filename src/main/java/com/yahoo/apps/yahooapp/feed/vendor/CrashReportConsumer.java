/*
 * Shared RxJava error callback that passes each throwable to the crash manager's
 * logHandledException, recording the error without rethrowing it.
 */
package com.yahoo.apps.yahooapp.feed.vendor;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class CrashReportConsumer<T> implements Consumer {
  public static final CrashReportConsumer INSTANCE = new CrashReportConsumer();

  @Override
  public final void accept(Object value) {
    YCrashManager.logHandledException((Throwable)value);
  }

  CrashReportConsumer() {
  }
}
