/*
 * Package-private RxJava error callback, used by refresh in TechCrunchViewModel, that hands each
 * throwable to the crash manager's logHandledException.
 */
package com.yahoo.apps.yahooapp.feed.vendor;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


final class ErrorLoggingConsumer<T> implements Consumer {
  public static final ErrorLoggingConsumer INSTANCE = new ErrorLoggingConsumer();

  @Override
  public final void accept(Object value) {
    YCrashManager.logHandledException((Throwable)value);
  }

  ErrorLoggingConsumer() {
  }
}
