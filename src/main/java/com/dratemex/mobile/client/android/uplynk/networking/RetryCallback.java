package com.dratemex.mobile.client.android.uplynk.networking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds retry behavior to calls based on their status codes. The network call is issued by the
 * {@link Runnable} set via {@link #setRunnable(Runnable)}. Calling {@link #execute()} will run
 * the runnable. The default behavior will retry on status codes 503, 504.
 */
public abstract class RetryCallback<ResultType> implements Callback<ResultType> {
    /**
     * At most 3 retries, so one request is sent at most 4 times.
     */
    private static final int MAX_RETRIES = 3;
    private static final int[] RETRY_STATUS_CODES = new int[]{503, 504};
    /**
     * Only grows: the limit covers every response this instance receives, not each execute.
     */
    private int retryCount = 0;

    private Runnable runnable;

    public void onResponse(Call<ResultType> call, Response<ResultType> response) {
        // Once retries run out, a 503 or 504 goes to handleResponse like any other code.
        if (shouldRetry(response.code())) {
            // With no runnable set, nothing is resent and handleResponse is not called for this
            // response.
            retry();
        } else {
            // Dropped so that execute does nothing after a final response has been handled.
            runnable = null;
            handleResponse(response);
        }
    }

    /**
     * This runnable will be used to retry the network call.
     * @param runnable runnable that issues the network call.
     */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * The callback will attempt to retry the http call by calling {@link #runnable}.
     */
    public void execute() {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * This method will retry the network by calling {@link #execute()}. This method can be
     * overriden to change how the callback retries the network call.
     */
    protected void retry() {
        execute();
    }

    /**
     * Checks that with the specified status code, it should be retried.
     * @param statusCode HTTP status code returned from the network call.
     * @return true if the call should be retried, false otherwise.
     */
    private boolean shouldRetry(int statusCode) {
        boolean shouldRetry = false;

        // Checked before the code match, so retryCount only counts retries that actually happen.
        if (retryCount < getMaxRetries()) {
            int [] retryStatusCodes = getRetryStatusCodes();
            for (int retryStatusCode : retryStatusCodes) {
                if (statusCode == retryStatusCode) {
                    shouldRetry = true;
                    retryCount++;
                    break;
                }
            }
        }
        return shouldRetry;
    }

    /**
     * Returns an array of integers that represent the network call's HTTP response code. If
     * the response code is found in {@link #getRetryStatusCodes()}, the network call will be retried.
     * @return Array of integers that represent the status codes of a network call.
     */
    protected int[] getRetryStatusCodes() {
        return RETRY_STATUS_CODES;
    }

    /**
     * Returns the maximum number of times it should retry a network call.
     * @return integer for the maximum amount of network retries.
     */
    protected int getMaxRetries() {
        return MAX_RETRIES;
    }

    protected abstract void handleResponse(Response<ResultType> response);
}
