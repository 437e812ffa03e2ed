package com.yahoo.apps.yahooapp.injection2;

/**
 * Success callback for prefetchCategory. The entity is already stored, so the value is dropped.
 */
final class NoOpConsumer<T> implements d.a.d.e_2 {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object value) {
    }
}
