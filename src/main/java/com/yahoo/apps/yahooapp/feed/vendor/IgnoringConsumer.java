/*
 * Package-private shared consumer that discards each value; refresh in TechCrunchViewModel uses it
 * for fetch results it does not read.
 */
package com.yahoo.apps.yahooapp.feed.vendor;
import io.reactivex.functions.Consumer;


final class IgnoringConsumer<T> implements Consumer {
  public static final IgnoringConsumer INSTANCE = new IgnoringConsumer();

  IgnoringConsumer() {
  }

  @Override
  public final void accept(Object value) {
  }
}
