/*
 * Wraps a CancellableTimer.Callback as a Kotlin no-argument function, so invoking it calls
 * onElapsed once and returns Unit.
 */
package com.mellabex.arsdk.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CallbackInvoker
        extends Lambda<Unit>
        implements Function0<Unit> {
    CallbackInvoker(CancellableTimer.Callback paramCallback)
    {
        // Arity 0 matches Function0.
        super(0);
        this.callback = paramCallback;
    }

    @Override
    public final Unit invoke()
    {
        callback.onElapsed();
        return Unit.INSTANCE;
    }

    final CancellableTimer.Callback callback;
}
