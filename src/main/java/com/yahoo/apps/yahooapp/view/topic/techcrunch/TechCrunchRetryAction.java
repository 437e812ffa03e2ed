package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import e.g.b.l;
import e.s;

/**
 * Zero-argument retry callback. When invoked, it asks the observer's activity to reload its
 * topics.
 */
final class TechCrunchRetryAction
  extends l
  implements e.g.a.a_2
{
  final TechCrunchConnectionObserver observer;
  
  @Override
  public final Object invoke()
  {
    TechCrunchTopicActivity.onRetry(observer.activity);
    return s.a;
  }
  
  TechCrunchRetryAction(TechCrunchConnectionObserver observer)
  {
    super(0);
    this.observer = observer;
  }
}
