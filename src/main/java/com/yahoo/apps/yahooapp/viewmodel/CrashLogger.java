/*
 * Shared RxJava consumer that reports each received Throwable to the crash manager as a handled
 * exception.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

public final class CrashLogger<T> implements Consumer {
  public static final CrashLogger INSTANCE = new CrashLogger<>();

  @Override
  public final void accept(Object param1T) {
    // Input that is not a Throwable fails this cast.
    YCrashManager.logHandledException((Throwable)param1T);
  }

  CrashLogger() {
  }
}
