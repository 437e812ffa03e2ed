package com.yahoo.apps.yahooapp.util;

import okhttp3.OkHttpClient;

/**
 * Holds one base OkHttpClient; every client the graph builds starts from its builder, so they
 * share its connection pool and dispatcher.
 */
public final class OkHttpClientHolder {

    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient.Builder newBuilder() {
        return client.newBuilder();
    }
}
