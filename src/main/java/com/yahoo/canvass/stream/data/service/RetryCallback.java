package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.theme.RefreshCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Marks the request for a retry once the token is refreshed and releases the waiting interceptor.
 */
public final class RetryCallback implements RefreshCallback {
    final CountDownLatch latch;
    final e.g.b.s.a_2 state;

    RetryCallback(e.g.b.s.a_2 state, CountDownLatch latch) {
        this.state = state;
        this.latch = latch;
    }

    @Override
    public final void onRefreshed() {
        this.state.a = true;
        this.latch.countDown();
    }

    @Override
    public final void onFailed() {
        this.latch.countDown();
    }
}
