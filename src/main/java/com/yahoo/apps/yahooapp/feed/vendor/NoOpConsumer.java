package com.yahoo.apps.yahooapp.feed.vendor;

import d.a.d.e_2;

/**
 * Ignores every value. It keeps no state, so the single INSTANCE can serve any number of
 * subscriptions.
 */
public final class NoOpConsumer<T> implements e_2 {
  public static final NoOpConsumer INSTANCE = new NoOpConsumer();

  NoOpConsumer() {
  }

  @Override
  public final void accept(Object value) {
  }
}
