/*
 * Success callback for the first clip attempt.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResponse;


import java.util.Collection;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;

final class ClipSuccessConsumer<T>
  implements Consumer
{
  final BehaviorProcessor behaviorProcessor;
  
  ClipSuccessConsumer(BehaviorProcessor behaviorProcessor)
  {
    this.behaviorProcessor = behaviorProcessor;
  }
  
  @Override
  public final void accept(Object o)
  {
    ClipResponse response = (ClipResponse)o;
    // Only a response with at least one deco is delivered and completes the processor; the empty
    // placeholder emitted on a 401 is dropped so the retry can still answer.
    if (!((Collection)response.getResult().getMessage().getDecos()).isEmpty())
    {
      behaviorProcessor.onNext(response);
      behaviorProcessor.onComplete();
    }
  }
}
