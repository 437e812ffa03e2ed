package com.yahoo.apps.yahooapp.injection2;

import d.a.d.Consumer;
import e.g.a.Function1;
import e.g.b.Intrinsics;

/**
 * Adapts a Function1 to a Consumer; the callback's return value is discarded.
 */
final class InvokeConsumer
  implements Consumer
{
  private final Function1 callback;
  
  InvokeConsumer(Function1 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void accept(Object value)
  {
    Intrinsics.a(callback.invoke(value), "invoke(...)");
  }
}
