/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer by passing each received value
 * straight to it and ignoring the return value.
 */
package com.yahoo.apps.yahooapp.util;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        // Whatever the function throws propagates out of accept.
        this.function.invoke(t);
    }
}
