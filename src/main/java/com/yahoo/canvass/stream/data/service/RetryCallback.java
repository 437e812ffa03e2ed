package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.theme.RefreshCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Marks the request for a retry once the token is refreshed and releases the waiting interceptor.
 */
public final class RetryCallback implements RefreshCallback {
    final CountDownLatch latch;
    final kotlin.jvm.internal.Ref.BooleanRef state;

    RetryCallback(kotlin.jvm.internal.Ref.BooleanRef state, CountDownLatch latch) {
        this.state = state;
        this.latch = latch;
    }

    @Override
    public final void onRefreshed() {
        this.state.element = true;
        this.latch.countDown();
    }

    @Override
    public final void onFailed() {
        this.latch.countDown();
    }
}
