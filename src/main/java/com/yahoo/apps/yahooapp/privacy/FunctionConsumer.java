package com.yahoo.apps.yahooapp.privacy;

import d.a.d.e_2;

import e.g.b.k_2;

public final class FunctionConsumer implements e_2 {
    private final e.g.a.b_2 function;

    public FunctionConsumer(e.g.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        // The function's result is passed to k_2.a and then discarded.
        k_2.a(function.invoke(obj), "invoke(...)");
    }
}
