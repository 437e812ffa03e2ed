/*
 * Adapts a Kotlin one-argument function into an RxJava Consumer: each accepted value is passed to
 * the function, and a null return throws IllegalStateException.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorLoggingConsumer implements Consumer {
    private final Function1 callback;

    @Override
    public final void accept(Object o) {
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(o), "invoke(...)");
    }

    public ErrorLoggingConsumer(Function1 callback) {
        this.callback = callback;
    }
}
