package com.yahoo.mobile.client.android.yvideosdk;

/**
 * When a failed video load is tried again: the wait between loads starts at the minimum interval
 * and grows by the backoff multiplier with each retry; the time since the last load started
 * counts towards it.
 */
final class ErrorUtils {

    /** The longest wait between two loads, so the backoff does not grow without end. */
    static final long MAX_RETRY_INTERVAL_MS = 60_000L;

    private ErrorUtils() {
    }

    static long calculateAutoRetryDelay(long lastLoadStartMs, int retryCount, long nowMs,
                                        int minimumIntervalMs, int backoffMultiplier) {
        long interval = Math.max(0, minimumIntervalMs);
        for (int i = 1; i < retryCount && interval < MAX_RETRY_INTERVAL_MS; i++) {
            interval *= Math.max(1, backoffMultiplier);
        }
        interval = Math.min(interval, MAX_RETRY_INTERVAL_MS);
        return Math.max(0, lastLoadStartMs + interval - nowMs);
    }
}
