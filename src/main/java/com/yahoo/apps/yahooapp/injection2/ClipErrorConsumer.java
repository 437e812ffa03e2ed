/*
 * Error callback for the first clip attempt: hands the failure (wrapped in an Error for any
 * non-401 case) to the caller's processor, which ends it with that error.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;


final class ClipErrorConsumer<T>
  implements Consumer
{
  final BehaviorProcessor behaviorProcessor;
  
  ClipErrorConsumer(BehaviorProcessor behaviorProcessor)
  {
    this.behaviorProcessor = behaviorProcessor;
  }
  
  @Override
  public final void accept(Object o)
  {
    Throwable throwable = (Throwable)o;
    behaviorProcessor.onError(throwable);
  }
}
