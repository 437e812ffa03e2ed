/*
 * Adapts Retrofit's Callback to two overridable hooks, handleResponse and handleFailure, which
 * here only check their arguments. onFailure records whether the call was canceled and then always
 * forwards the failure. onResponse forwards only while that flag is false.
 */
package com.yahoo.android.vemodule.networking;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class VEBaseCallback<T> implements Callback<T> {
    public static final VEBaseCallbackCompanion VEBaseCallbackCompanion = new VEBaseCallbackCompanion((byte) 0);

    /**
     * This is set only in onFailure, so it is false until a failure arrives. After a failure on a
     * canceled call, later responses on this instance are dropped.
     */
    private boolean canceled;

    @Override
    public void onResponse(Call<T> apiCall, Response<T> apiResponse) {
        // This throws if call is null. The response itself may be null.
        Intrinsics.checkParameterIsNotNull(apiCall, "call");

        if (!canceled) {
            handleResponse(apiCall, apiResponse);
        }
    }

    @Override
    public void onFailure(Call<T> apiCall, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(apiCall, "call");
        Intrinsics.checkParameterIsNotNull(throwable, "t");

        // This is recorded before the hook runs, so a subclass's handleFailure can't change
        // whether later responses are dropped.
        canceled = apiCall.isCanceled();

        handleFailure(apiCall, throwable);
    }

    public void handleResponse(Call<T> apiCall, Response<T> apiResponse) {
        Intrinsics.checkParameterIsNotNull(apiCall, "call");
    }

    public void handleFailure(Call<T> apiCall, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(apiCall, "call");
        Intrinsics.checkParameterIsNotNull(throwable, "t");
    }

    public static final class VEBaseCallbackCompanion {
        private VEBaseCallbackCompanion() {

        }

        public VEBaseCallbackCompanion(byte unused) {
            this();
        }
    }
}
