/*
 * RxJava error consumer that passes each Throwable it receives to
 * YCrashManager.logHandledException, and INSTANCE is a shared instance with no state.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

public final class ClearInsightsErrorLogger<T> implements Consumer<Throwable> {
  public static final ClearInsightsErrorLogger INSTANCE = new ClearInsightsErrorLogger();

  @Override
  public final void accept(Throwable it) {
    YCrashManager.logHandledException(it);
  }

  ClearInsightsErrorLogger() {
  }
}
