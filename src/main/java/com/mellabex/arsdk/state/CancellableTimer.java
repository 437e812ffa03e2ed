/*
 * Holds at most one pending DelayedTask and lets callers cancel it; delays are measured in
 * seconds.
 */
package com.mellabex.arsdk.state;

import java.util.concurrent.TimeUnit;

public final class CancellableTimer
{
    public static final Companion companion = new Companion((byte) 0);
    static final TimeUnit DELAY_UNIT = TimeUnit.SECONDS;
    DelayedTask timer;

    public interface Callback
    {
        void onElapsed();
    }

    public final void cancel()
    {
        // Sets the cancelled flag on the pending task before dropping the reference. With no
        // pending task, only the null field is written.
        DelayedTask timer = this.timer;
        if (timer != null) {
            timer.cancelled = true;
        }
        this.timer = null;
    }

    public static final TimeUnit getDelayUnit() {
        return DELAY_UNIT;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
