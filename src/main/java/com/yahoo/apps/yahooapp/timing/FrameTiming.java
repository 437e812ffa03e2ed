/*
 * Holds frame timing derived from a given rate: fps takes the rate and frameIntervalMillis is 1000
 * divided by it, so a rate of 30 gives about 33.3 ms.
 */
package com.yahoo.apps.yahooapp.timing;

import java.util.concurrent.TimeUnit;

public final class FrameTiming {
    public float fps;
    public final long frameIntervalNanos;
    private final long durationMillis;
    private final float rate;
    public float frameIntervalMillis;

    public FrameTiming(float rate) {
        this.rate = rate;
        durationMillis = 736;
        fps = 60;
        frameIntervalMillis = 16.6f;
        // 736 ms converts to 736,000,000 ns, whatever the rate is.
        frameIntervalNanos = TimeUnit.MILLISECONDS.toNanos(durationMillis);
        fps = this.rate;
        frameIntervalMillis = 1000 / fps;
    }
}
