package com.yahoo.apps.yahooapp.entertainment;

import d.a.d.e_2;

// Consumer that ignores every value it receives.
public final class NoOpConsumer<T> implements e_2
{
  /**
   * Shared instance. The consumer keeps no state, so one object serves every caller.
   */
  public static final NoOpConsumer instance = new NoOpConsumer();

  NoOpConsumer() {}

  @Override
  public final void accept(Object obj) {}
}
