package com.yahoo.apps.yahooapp.injection2;

/**
 * Passes each received error to the wrapped function, so a function value can serve as an error
 * consumer.
 */
public final class ErrorLoggingConsumer implements d.a.d.e_2 {
    private final e.g.a.b_2 callback;

    @Override
    public final void accept(Object o) {
        e.g.b.k_2.a(this.callback.invoke(o), "invoke(...)");
    }

    public ErrorLoggingConsumer(e.g.a.b_2 callback) {
        this.callback = callback;
    }
}
