/*
 * Consumer that ignores every value it receives, used through one shared static instance.
 */
package com.yahoo.apps.yahooapp.viewmodel;
import io.reactivex.functions.Consumer;

public final class NoOpConsumer<T> implements Consumer {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object obj) {
    }
}
