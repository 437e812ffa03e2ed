/*
 * Request that fetches recommended media items. start() builds a Retrofit call from the service
 * using the inherited network headers and the URL, then enqueues it with the callback from
 * getResponseListener(). cancel() acts on the call created by the latest start().
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;

import retrofit2.Call;

import java.util.Map;

public class RecommendedMediaItemsFetchRequest extends SapiMediaItemRequest {

    private static final String TAG = RecommendedMediaItemsFetchRequest.class.getSimpleName();
    private SapiMediaItemService sapiMediaItemService;
    private Call<RecommendedMediaItemResponse> recommendedMediaItemsRequest;

    public RecommendedMediaItemsFetchRequest(SapiMediaItemService service, String url, CallbackListener callbackListener,
                                   Map<String, String> headers) {
        super(url, callbackListener, headers);
        this.sapiMediaItemService = service;
    }

    @Override
    public void start() {
        Log.d(TAG, "relatedvideofetchrequest " + getUrl() + " networkHeaders: "+networkHeaders);
        recommendedMediaItemsRequest = sapiMediaItemService.getRecommendedMediaItems(networkHeaders, getUrl());
        recommendedMediaItemsRequest.enqueue(getResponseListener());
    }

    @Override
    public void cancel() {
        // Before start() there is no call and this does nothing; Retrofit reports a cancelled
        // enqueued call through the callback's onFailure.
        if(recommendedMediaItemsRequest != null) {
            recommendedMediaItemsRequest.cancel();
        }
    }
}
