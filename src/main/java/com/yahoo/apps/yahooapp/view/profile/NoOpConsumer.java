/*
 * An Rx Consumer that discards every value; ProfileAdapter passes it as the error handler for row
 * clicks.
 */
package com.yahoo.apps.yahooapp.view.profile;

final class NoOpConsumer<T> implements io.reactivex.functions.Consumer {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object obj) {
    }
}
