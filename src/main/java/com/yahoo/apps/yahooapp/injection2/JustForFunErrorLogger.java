/*
 * Package-private RxJava error consumer that passes each Throwable to YCrashManager, and
 * refreshJffStream attaches INSTANCE after its retry step.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class JustForFunErrorLogger<T> implements Consumer<Throwable> {
  public static final JustForFunErrorLogger INSTANCE = new JustForFunErrorLogger();

  @Override
  public final void accept(Throwable it) {
    YCrashManager.logHandledException(it);
  }
}
