package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.yahoo.mobile.client.share.logging.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base callback that drops responses once cancelled is set. Subclasses supply response() and
 * failure().
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    private static final String TAG = RetrofitCallback.class.getSimpleName();

    private boolean cancelled;

    abstract void response(Call<T> call, Response<T> response);

    abstract void failure(Call<T> call, Throwable t);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (!cancelled) {
            response(call, response);
        } else {
            // Sanity check to make sure nothing is called once a call has been cancelled.
            Log.error(TAG, "onResponse called after response cancelled");
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // cancelled is only ever assigned here, from call.isCanceled(). failure() runs whatever its value.
        cancelled = call.isCanceled();
        failure(call, t);
    }
}
