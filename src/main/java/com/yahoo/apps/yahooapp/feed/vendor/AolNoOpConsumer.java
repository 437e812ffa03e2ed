/*
 * Shared RxJava consumer whose accept ignores every value, for subscriptions that need a success
 * callback but do nothing with the items.
 */
package com.yahoo.apps.yahooapp.feed.vendor;
import io.reactivex.functions.Consumer;


public final class AolNoOpConsumer<T> implements Consumer {
  public static final AolNoOpConsumer INSTANCE = new AolNoOpConsumer();

  AolNoOpConsumer() {
  }

  @Override
  public final void accept(Object value) {
  }
}
