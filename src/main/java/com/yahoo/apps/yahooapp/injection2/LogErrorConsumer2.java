package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs a wssid refresh failure as a handled exception.
 */
final class LogErrorConsumer2<T>
  implements d.a.d.e_2
{
  public static final LogErrorConsumer2 INSTANCE = new LogErrorConsumer2<>();
  
  @Override
  public final void accept(Object error)
  {
    YCrashManager.logHandledException((Throwable) error);
  }
}
