/*
 * A default callback that only logs. A null or unsuccessful response logs its error body, and a
 * transport failure logs the call and the exception. Nothing is passed on, so subclasses call
 * super to keep this logging and then add their own handling.
 */
package com.yahoo.android.vemodule.networking;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Response;

public class VERequestCallback<T> extends VEBaseCallback<T> {
    public static final VERequestCallbackCompanion VERequestCallbackCompanion
            = new VERequestCallbackCompanion((byte) 0);

    @Override
    public void handleResponse(Call<T> apiCall, Response<T> apiResponse) {
        Intrinsics.checkParameterIsNotNull(apiCall, "call");

        // isSuccessful is true for codes 200 to 299. A null response is treated the same as an
        // unsuccessful one.
        if (apiResponse == null || !apiResponse.isSuccessful()) {
            Log.e(VERequestCallback.class.getSimpleName(), "VERequestCallback response unsuccessful: " + (apiResponse != null ? apiResponse.errorBody() : null));
        }
    }

    @Override
    public void handleFailure(Call<T> apiCall, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(apiCall, "call");
        Intrinsics.checkParameterIsNotNull(throwable, "t");

        // The call is logged through its own toString, next to the exception.
        Log.e(VERequestCallback.class.getSimpleName(), "VERequestCallback failure: " + apiCall + " throwable: " + throwable);
    }

    public static final class VERequestCallbackCompanion {
        private VERequestCallbackCompanion() {

        }

        public VERequestCallbackCompanion(byte unused) {
            this();
        }
    }
}
