package com.dratemex.mobile.client.android.player.ui.util;

/**
 * What a SafeAsyncTask's background work gave: its result, or the exception it threw.
 */
public class AsyncTaskResult<T> {
    private final T result;
    private final Exception error;

    public AsyncTaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    public AsyncTaskResult(Exception error) {
        this.result = null;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
