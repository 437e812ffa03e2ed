/*
 * Success callback for the retried clip.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResponse;


import java.util.Collection;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;

final class RetryClipSuccessConsumer<T>
  implements Consumer
{
  final BehaviorProcessor behaviorProcessor;
  
  RetryClipSuccessConsumer(BehaviorProcessor behaviorProcessor)
  {
    this.behaviorProcessor = behaviorProcessor;
  }
  
  @Override
  public final void accept(Object o)
  {
    ClipResponse response = (ClipResponse)o;
    // Same filter as the first attempt: a response with no decos is ignored and leaves the
    // processor open; otherwise it is emitted and the processor completes.
    if (!((Collection)response.getResult().getMessage().getDecos()).isEmpty())
    {
      behaviorProcessor.onNext(response);
      behaviorProcessor.onComplete();
    }
  }
}
