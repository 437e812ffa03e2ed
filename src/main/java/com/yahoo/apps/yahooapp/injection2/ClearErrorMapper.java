/*
 * Used as an onErrorResumeNext fallback: it logs the caught Throwable as a handled exception, then
 * replaces the failed stream with a single false.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

final class ClearErrorMapper<T, R>
  implements Function
{
  public static final ClearErrorMapper INSTANCE = new ClearErrorMapper<>();
  
  @Override
  public final Object apply(Object value)
  {
    Throwable error = (Throwable) value;
    YCrashManager.logHandledException(error);
    return Flowable.just(Boolean.FALSE);
  }
}
