package com.yahoo.mobile.client.android.yvideosdk.network;

/**
 * Told of each video API call the SDK's fetch requests make: how long it took and how it ended.
 */
public interface NetworkInstrumentationListener {

    void onVideoApiCalled(String uri, long latencyMs, int statusCode, String instrumentString);

    void onVideoApiError(String uri, String errorMessage);
}
