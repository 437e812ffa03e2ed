/*
 * An OkHttp interceptor that logs each request URL, then the response code and every header, to
 * logcat at debug level under the given tag. It returns the response unchanged.
 */
package com.yahoo.mobile.client.share.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final public class LoggingInterceptor implements Interceptor {
    private final String tag;

    public LoggingInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "request url:" + request.url().toString());
        // If proceed throws an IOException, it propagates after only the URL has been logged.
        Response response = chain.proceed(request);
        Log.d(tag, "response code:" + response.code());
        Log.d(tag, "response headers:");
        Headers headers = response.headers();
        int n = headers.size();
        // Iterating by index prints repeated header names on separate lines.
        for (int i = 0; i < n; i++) {
            Log.d(tag, String.format("   %s:%s", new Object[]{headers.name(i), headers.value(i)}));
        }
        return response;
    }
}
