package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

/** A request to the related videos API for the videos that follow a video or channel. */
public class RelatedVideosFetchRequest extends YVideoFetchRequest {

    public RelatedVideosFetchRequest(String url, SapiRelatedVideoCallbackListener callbackListener) {
        super(url, callbackListener);
    }
}
