/*
 * Creates OkHttpClient instances derived from one lazily built base client. Through newBuilder,
 * each client shares the base's connection pool and dispatcher while adding its own interceptors.
 */
package com.yahoo.mobile.client.share.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    private static OkHttpClient sBase;

    public static OkHttpClient.Builder newBuilder() {
        // The class lock ensures concurrent first calls create only one base client.
        synchronized(HttpClientFactory.class) {
            if(sBase == null) {
                sBase = new OkHttpClient();
            }
        }

        return sBase.newBuilder();
    }

    public static OkHttpClient create(List<Interceptor> interceptors) {
        OkHttpClient.Builder b = newBuilder();
        if(interceptors != null) {
            for(Interceptor interceptor : interceptors) {
                // Interceptors are added in list order, so the first one is the outermost.
                b.addInterceptor(interceptor);
            }
        }

        return b.build();
    }
}
