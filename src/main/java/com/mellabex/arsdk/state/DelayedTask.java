/*
 * Runs a Kotlin action on the main thread after a delay, unless the public cancelled flag is set
 * before the posted run fires.
 */
package com.mellabex.arsdk.state;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DelayedTask implements Runnable {
    public boolean cancelled;
    private Function0<Unit> operation;

    public DelayedTask(Function0<Unit> operation) {
        this.operation = operation;
    }

    @Override
    public final void run() {
        if (this.cancelled) {
            return;
        }
        this.operation.invoke();
    }

    /**
     * The delay is converted to milliseconds from any unit. Each call posts again through a new
     * main-looper Handler, so two calls run the action twice.
     */
    public final void postAfter(long delay, TimeUnit timeUnit) {
        new Handler(Looper.getMainLooper()).postDelayed(this, TimeUnit.MILLISECONDS.convert(delay, timeUnit));
    }
}
