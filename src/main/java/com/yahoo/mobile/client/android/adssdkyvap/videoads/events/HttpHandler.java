package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * The SDK's HTTP calls: ad requests, ad documents and beacons.
 */
public interface HttpHandler {

    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** GETs requestUrl; an empty or malformed URL gives a response without content. */
    YHttpResponse getHTTPRequest(Context context, String requestUrl) throws IOException;

    /** Makes the request; null when it failed or its status is not 200. */
    YHttpResponse fetchResponseFromURL(URI uri, HashMap<String, String> requestHeaders, Context context,
                                       String method, byte[] postData) throws IOException;

    Response fetchHttpResponseFromURL(URI uri, HashMap<String, String> requestHeaders, Context context,
                                      String method, byte[] postData) throws IOException;

    Call asyncRequest(String url, HashMap<String, String> headers, Callback callback);
}
