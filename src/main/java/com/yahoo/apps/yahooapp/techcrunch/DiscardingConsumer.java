/*
 * Accepts any emitted value and does nothing with it, so a subscription can consume emissions
 * without side effects.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


public final class DiscardingConsumer<T> implements Consumer<Object> {
    public static final DiscardingConsumer INSTANCE = new DiscardingConsumer();

    DiscardingConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
