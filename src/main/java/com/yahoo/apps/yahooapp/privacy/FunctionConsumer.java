/*
 * Adapts a Kotlin Function1 to an RxJava Consumer. Each accepted item is passed to the wrapped
 * function, and a null result makes the check fail instead of being ignored.
 */
package com.yahoo.apps.yahooapp.privacy;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;



public final class FunctionConsumer implements Consumer {
    private final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        // The function's result is passed to Intrinsics.a and then discarded.
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(obj), "invoke(...)");
    }
}
