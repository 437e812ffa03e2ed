/*
 * Package-private RxJava error consumer that logs each Throwable through YCrashManager, and
 * fetchInsights attaches INSTANCE after its map step.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {
  public static final ErrorLogger INSTANCE = new ErrorLogger();

  @Override
  public final void accept(Throwable it) {
    YCrashManager.logHandledException(it);
  }
}
