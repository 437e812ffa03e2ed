package com.yahoo.canvass.network.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the headers that describe this connection's client (see ClientInfo) with every request to
 * the comments server.
 */
public abstract class ConnectionInterceptor implements Interceptor {

    protected abstract Map<String, String> headers();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
