/*
 * RxJava error consumer that passes each Throwable to YCrashManager.logHandledException, and
 * INSTANCE is a shared instance built through the package-private constructor.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

public final class TopicsErrorLogger<T> implements Consumer<Throwable> {
  public static final TopicsErrorLogger INSTANCE = new TopicsErrorLogger();

  @Override
  public final void accept(Throwable it) {
    YCrashManager.logHandledException(it);
  }

  TopicsErrorLogger() {
  }
}
