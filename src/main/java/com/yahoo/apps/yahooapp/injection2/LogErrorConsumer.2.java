package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs the received Throwable as a handled exception; nothing is rethrown.
 */
final class LogErrorConsumer<T>
  implements d.a.d.e_2
{
  public static final LogErrorConsumer INSTANCE = new LogErrorConsumer<>();
  
  @Override
  public final void accept(Object error)
  {
    YCrashManager.logHandledException((Throwable) error);
  }
}
