/*
 * Does nothing with any value passed to it; one static instance serves as an empty success
 * handler.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


public final class NoOpConsumer<T> implements Consumer<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
