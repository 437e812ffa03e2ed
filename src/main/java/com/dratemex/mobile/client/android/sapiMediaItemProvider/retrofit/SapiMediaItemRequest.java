/*
 * Abstract request that holds the target URL, the callback to notify and the headers to send;
 * subclasses implement start() to issue the call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

import java.util.Collections;
import java.util.Map;

public abstract class SapiMediaItemRequest extends MediaItemRequest {
    private String mUrl;
    final Map<String, String> networkHeaders;
    private CallbackListener mResponseListener = null;

    public SapiMediaItemRequest(String url, CallbackListener responseListener, Map<String, String> headers) {
        mUrl = url;
        mResponseListener = responseListener;
        // A null map becomes an empty one, so subclasses can pass headers on without null checks.
        networkHeaders = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    public CallbackListener getResponseListener() { return mResponseListener; }

    public String getUrl() {
        return mUrl;
    }
    public abstract void start();
}
