package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A failed load is retried after a wait that grows with each retry and counts the time gone by. */
public class ErrorUtilsTest {

    @Test
    public void waitGrowsByTheMultiplierAndIsCapped() {
        // last load started at 10 s, now 10 s: the whole interval is still to wait
        assertEquals(2000L, ErrorUtils.calculateAutoRetryDelay(10_000L, 1, 10_000L, 2000, 3));
        assertEquals(6000L, ErrorUtils.calculateAutoRetryDelay(10_000L, 2, 10_000L, 2000, 3));
        assertEquals(18000L, ErrorUtils.calculateAutoRetryDelay(10_000L, 3, 10_000L, 2000, 3));
        assertEquals(ErrorUtils.MAX_RETRY_INTERVAL_MS, ErrorUtils.calculateAutoRetryDelay(10_000L, 20, 10_000L, 2000, 3));
    }

    @Test
    public void timeSinceTheLastLoadCountsTowardsTheWait() {
        assertEquals(500L, ErrorUtils.calculateAutoRetryDelay(10_000L, 1, 11_500L, 2000, 3));
        assertEquals(0L, ErrorUtils.calculateAutoRetryDelay(10_000L, 1, 30_000L, 2000, 3));
    }
}
