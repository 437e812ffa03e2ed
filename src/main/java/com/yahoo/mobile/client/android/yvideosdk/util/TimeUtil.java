package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.SystemClock;

/** The clock and watch-time arithmetic of the playback telemetry. */
public class TimeUtil {

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** Seconds watched as a percentage (0 to 100) of a duration in milliseconds; 0 without a duration. */
    public static int getCurrentWatchedPercentage(long durationWatchedSecs, long durationMs) {
        if (durationMs <= 0) {
            return 0;
        }
        return (int) Math.min(100, durationWatchedSecs * 1000L * 100L / durationMs);
    }
}
