package com.dratemex.streaming.adaptive.bitrate;

import android.os.Handler;

/**
 * A task run once on the handler after {@link #getTimeout()} ms from {@link #start()}; starting again
 * re-arms it, {@link #cancel()} drops it.
 */
public abstract class DeferredTaskQueue {
    private final Handler handler;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            onTimedOut();
        }
    };

    protected DeferredTaskQueue(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, getTimeout());
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }

    public abstract long getTimeout();

    public abstract void onTimedOut();
}
