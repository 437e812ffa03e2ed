/*
 * Public shared RxJava consumer whose accept ignores its argument, for subscriptions that need
 * only a success callback.
 */
package com.yahoo.apps.yahooapp.feed.vendor;
import io.reactivex.functions.Consumer;


public final class NoOpConsumer<T> implements Consumer {
  public static final NoOpConsumer INSTANCE = new NoOpConsumer();

  NoOpConsumer() {
  }

  @Override
  public final void accept(Object value) {
  }
}
