package com.yahoo.apps.yahooapp.viewmodel;

/**
 * Discards every value it receives; INSTANCE is shared since it holds no state.
 */
public final class NoOpConsumer<T> implements d.a.d.e_2 {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object obj) {
    }
}
