package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.yahoo.mobile.client.share.logging.Log;

import i.b_2;
import i.d_2;
import i.r;

/**
 * Base callback that drops responses once cancelled is set. Subclasses supply response() and
 * failure().
 */
public abstract class RetrofitCallback<T> implements d_2<T> {

    private static final String TAG = RetrofitCallback.class.getSimpleName();

    private boolean cancelled;

    abstract void response(b_2<T> call, r<T> response);

    abstract void failure(b_2<T> call, Throwable t);

    @Override
    public final void onResponse(b_2<T> call, r<T> response) {
        if (!cancelled) {
            response(call, response);
        } else {
            // Sanity check to make sure nothing is called once a call has been cancelled.
            Log.e(TAG, "onResponse called after response cancelled");
        }
    }

    @Override
    public final void onFailure(b_2<T> call, Throwable t) {
        // cancelled is only ever assigned here, from call.c(). failure() runs whatever its value.
        cancelled = call.c();
        failure(call, t);
    }
}
