/*
 * Fetches media items asynchronously: start builds a Retrofit call from the stored URL and
 * headers, enqueues it with the request's listener, and keeps the call so that cancel can stop it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import retrofit2.Call;

import java.util.Map;

public class SapiMediaItemsFetchRequest extends SapiMediaItemRequest{
    private static final String TAG = SapiMediaItemsFetchRequest.class.getSimpleName();
    private Call<SapiMediaItemResponse> sapiMediaItemResponse;
    private SapiMediaItemService mSapiMediaItemService = null;
    public SapiMediaItemsFetchRequest(SapiMediaItemService sapiMediaItemService, String url, CallbackListener responseListener, Map<String, String> headers) {
        super(url, responseListener, headers);
        mSapiMediaItemService = sapiMediaItemService;
    }

    @Override
    public void start() {
        Log.d(TAG, "SapiMediaItemFetchRequest " + getUrl() + " networkHeaders: " + networkHeaders);
        // A new Call is created on each start, since a Retrofit call can be enqueued only once.
        sapiMediaItemResponse = mSapiMediaItemService.getMediaItems(networkHeaders, getUrl());
        sapiMediaItemResponse.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        // Does nothing if start has not run yet.
        if (sapiMediaItemResponse != null) sapiMediaItemResponse.cancel();
    }
}
