/*
 * A zero-argument Kotlin function that runs TechCrunchTopicActivity.onRetry on the observer's
 * activity and returns Unit.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TechCrunchRetryAction
  extends Lambda
  implements Function0
{
  final TechCrunchConnectionObserver observer;
  
  @Override
  public final Object invoke()
  {
    TechCrunchTopicActivity.onRetry(observer.activity);
    return Unit.INSTANCE;
  }
  
  TechCrunchRetryAction(TechCrunchConnectionObserver observer)
  {
    // Arity 0 matches Function0.
    super(0);
    this.observer = observer;
  }
}
