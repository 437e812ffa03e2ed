package com.yahoo.apps.yahooapp.feed.vendor;

import d.a.d.e_2;

/**
 * Value consumer used by TechCrunchViewModel.refresh. It drops every emitted value and holds no
 * state.
 */
final class IgnoringConsumer<T> implements e_2 {
  public static final IgnoringConsumer INSTANCE = new IgnoringConsumer();

  IgnoringConsumer() {
  }

  @Override
  public final void accept(Object value) {
  }
}
