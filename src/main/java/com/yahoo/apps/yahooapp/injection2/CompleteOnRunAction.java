package com.yahoo.apps.yahooapp.injection2;

import d.a.d.a_2;

/**
 * Completes the shared processor when run, ending the coupon item stream.
 */
final class CompleteOnRunAction
  implements a_2
{
  final d.a.h.c_2 processor;
  
  CompleteOnRunAction(d.a.h.c_2 processor)
  {
    this.processor = processor;
  }
  
  @Override
  public final void run()
  {
    processor.q_();
  }
}
