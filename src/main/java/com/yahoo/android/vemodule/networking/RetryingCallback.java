/*
 * Retries a call whose status is not 200 or 201 by running retryAction again. It allows up to
 * three retries, then hands the last response to handleResponse. onFailure is not overridden, so
 * transport failures are not retried.
 */
package com.yahoo.android.vemodule.networking;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RetryingCallback<T> extends VERequestCallback<T> {
    private static final int[] retryResponseSuccessCodes = new int[]{200, 201};

    /**
     * The caller must set this before calling retry(). It is cleared once a response is handled,
     * so any later retry() does nothing.
     */
    public Runnable retryAction;

    /**
     * This is never reset, so one instance allows three retries in its whole life.
     */
    private int retryCount = 0;

    // Retries up to three times while the status code is not one of the success codes.
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int statusCode = response.raw().code();

        boolean shouldRetry = false;
        // For example, four 500 responses in a row trigger retries 1 to 3, and the fourth 500 goes
        // to handleResponse.
        if (retryCount < 3) {
            shouldRetry = true;
            for (int code : retryResponseSuccessCodes) {
                if (statusCode == code) {
                    shouldRetry = false;
                    break;
                }
            }
            if (shouldRetry) {
                this.retryCount++;
            }
        }

        if (shouldRetry) {
            retry();
        } else {
            retryAction = null;
            handleResponse(call, response);
        }
    }

    public final void retry() {
        Runnable runnable = this.retryAction;

        if (runnable != null) {
            runnable.run();
        }
    }
}
