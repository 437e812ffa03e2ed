package com.yahoo.mobile.client.share.concurrent;

/**
 * Told how long each task of the shared executor ran, for tasks that return normally.
 */
public interface DeferredTaskQueue {
    void onTaskExecuted(Runnable task, long executionTimeInMillis);
}
