package com.yahoo.apps.yahooapp.entertainment;
import io.reactivex.functions.Consumer;


// Consumer that ignores every value it receives.
public final class NoOpConsumer<T> implements Consumer
{
  /**
   * Shared instance. The consumer keeps no state, so one object serves every caller.
   */
  public static final NoOpConsumer instance = new NoOpConsumer();

  NoOpConsumer() {}

  @Override
  public final void accept(Object obj) {}
}
