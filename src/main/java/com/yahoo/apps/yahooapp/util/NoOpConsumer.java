package com.yahoo.apps.yahooapp.util;

/**
 * Used as the value callback in DeferredTaskQueue.start, because only errors matter there.
 */
final class NoOpConsumer<T> implements d.a.d.e_2<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object t) {
    }
}
