/*
 * Accepts any value and discards it, so the shared instance can stand in wherever a subscriber
 * needs a success handler.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


public final class IgnoringConsumer<T> implements Consumer<Object> {
    public static final IgnoringConsumer INSTANCE = new IgnoringConsumer();

    IgnoringConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
