/*
 * Wraps an outgoing request body in a streaming gzip body before passing it down the OkHttp chain.
 * A request with no body, or one that already has any Content-Encoding, passes through unchanged,
 * so a body is never compressed twice.
 */
package com.yahoo.canvass.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses the body of each request that has one with gzip and says so in Content-Encoding.
 */
public final class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request original = chain.request();
        if (original.body() == null || original.header("Content-Encoding") != null) {
            return chain.proceed(original);
        }
        final RequestBody body = original.body();
        RequestBody gzipped = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is known only after writing, so -1 marks the length as
                // unknown and OkHttp streams the body without a fixed Content-Length.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing flushes the compressor and writes the gzip trailer. Without it the
                // server receives a truncated stream.
                gzipSink.close();
            }
        };
        return chain.proceed(original.newBuilder().header("Content-Encoding", "gzip")
                .method(original.method(), gzipped).build());
    }
}
