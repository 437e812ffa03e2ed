package com.yahoo.apps.yahooapp.feed.vendor;

import d.a.d.e_2;

/**
 * Ignores every value. It keeps no state, so INSTANCE can be shared by all subscriptions.
 */
public final class AolNoOpConsumer<T> implements e_2 {
  public static final AolNoOpConsumer INSTANCE = new AolNoOpConsumer();

  AolNoOpConsumer() {
  }

  @Override
  public final void accept(Object value) {
  }
}
