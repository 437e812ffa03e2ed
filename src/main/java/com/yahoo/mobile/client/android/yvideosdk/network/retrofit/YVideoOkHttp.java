package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import okhttp3.OkHttpClient;

/** The HTTP client of the SDK's own video API requests, one per instance. */
public class YVideoOkHttp {

    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }
}
