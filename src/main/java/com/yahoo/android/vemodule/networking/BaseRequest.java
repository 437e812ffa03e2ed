/*
 * Holds the callback that a request subclass passes to its network call.
 */
package com.yahoo.android.vemodule.networking;

public abstract class BaseRequest {
    protected final VERequestCallback callback;

    public BaseRequest(VERequestCallback callback) {
        this.callback = callback;
    }
}
