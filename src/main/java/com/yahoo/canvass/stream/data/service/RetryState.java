package com.yahoo.canvass.stream.data.service;

import java.util.concurrent.CountDownLatch;

/**
 * Holds the retry flag and the latch of a pending token refresh.
 */
public final class RetryState {
    /**
     * This is the latch the interceptor waits on. Its count starts at one.
     */
    final CountDownLatch latch;
    final kotlin.jvm.internal.Ref.BooleanRef state;

    RetryState(kotlin.jvm.internal.Ref.BooleanRef state, CountDownLatch latch) {
        this.state = state;
        this.latch = latch;
    }
}
