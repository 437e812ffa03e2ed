/*
 * Adapts a Kotlin no-argument function into a Runnable that can be posted to an Android Handler,
 * and fails if the function returns null.
 */
package com.e.a.ads.dispatch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class CallbackRunnable implements Runnable {
    CallbackRunnable(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(), "invoke(...)");
    }

    private final Function0 callback;
}
