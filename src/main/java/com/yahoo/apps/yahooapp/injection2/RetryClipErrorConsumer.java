/*
 * Error callback for the retry chain: logs the failure as a handled exception, then ends the
 * processor returned by clipCoupon so its caller receives the error.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;


final class RetryClipErrorConsumer<T>
  implements Consumer
{
  final BehaviorProcessor behaviorProcessor;
  
  RetryClipErrorConsumer(BehaviorProcessor behaviorProcessor)
  {
    this.behaviorProcessor = behaviorProcessor;
  }
  
  @Override
  public final void accept(Object o)
  {
    Throwable throwable = (Throwable)o;
    YCrashManager.logHandledException(throwable);
    behaviorProcessor.onError(throwable);
  }
}
