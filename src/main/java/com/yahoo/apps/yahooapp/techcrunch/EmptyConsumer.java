/*
 * Ignores any emitted value; the shared instance fills a value-handler slot where no action is
 * wanted.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


public final class EmptyConsumer<T> implements Consumer<Object> {
    public static final EmptyConsumer INSTANCE = new EmptyConsumer();

    EmptyConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
