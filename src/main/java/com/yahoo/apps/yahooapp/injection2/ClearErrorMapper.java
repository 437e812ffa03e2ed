package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs the error and replaces it with false, so the chain continues instead of failing.
 */
final class ClearErrorMapper<T, R>
  implements d.a.d.f_2
{
  public static final ClearErrorMapper INSTANCE = new ClearErrorMapper<>();
  
  @Override
  public final Object apply(Object value)
  {
    Throwable error = (Throwable) value;
    YCrashManager.logHandledException(error);
    return d.a.g_2.b(Boolean.FALSE);
  }
}
