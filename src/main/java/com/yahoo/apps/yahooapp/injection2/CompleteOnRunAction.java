/*
 * Action that completes the held ReplayProcessor when run, used with doOnComplete so that
 * subscribers of that processor finish too.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Action;
import io.reactivex.processors.ReplayProcessor;


final class CompleteOnRunAction
  implements Action
{
  final ReplayProcessor processor;
  
  CompleteOnRunAction(ReplayProcessor processor)
  {
    this.processor = processor;
  }
  
  @Override
  public final void run()
  {
    processor.onComplete();
  }
}
