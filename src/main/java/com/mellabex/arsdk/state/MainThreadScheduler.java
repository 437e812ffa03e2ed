/*
 * Abstract contract for posting, delaying and removing runnables, plus a helper that wraps a
 * Kotlin action in a runnable.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public abstract class MainThreadScheduler {
    public abstract boolean post(Runnable runnable);

    public abstract boolean postDelayed(Runnable runnable, long delayMillis);

    public abstract void remove(Runnable runnable);

    /**
     * Each call wraps the action in a new Runnable that the caller never sees, so it cannot be
     * passed to remove.
     */
    public final boolean post(final Function0<Unit> action) {
        return post(new Runnable() {
            @Override
            public final void run() {
                action.invoke();
            }
        });
    }
}
