package com.yahoo.apps.yahooapp.util;

/**
 * Adapts a one-argument function to a consumer. The function's return value is discarded.
 */
final class FunctionConsumer implements d.a.d.e_2 {
    private final e.g.a.b_2 function;

    FunctionConsumer(e.g.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        this.function.invoke(t);
    }
}
