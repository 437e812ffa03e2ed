package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

/** A request to the video streams API for one or more videos by id. */
public class VideosFetchRequest extends YVideoFetchRequest {

    public VideosFetchRequest(String url, SapiVideoCallbackListener callbackListener) {
        super(url, callbackListener);
    }
}
