/*
 * Shared, stateless consumer that logs errors from the wssid update stream in refreshWssid as
 * handled exceptions, which ends that subscription.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class WssidErrorConsumer<T>
  implements Consumer
{
  public static final WssidErrorConsumer INSTANCE = new WssidErrorConsumer<>();
  
  @Override
  public final void accept(Object error)
  {
    YCrashManager.logHandledException((Throwable) error);
  }
}
