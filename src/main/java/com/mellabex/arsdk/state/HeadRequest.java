package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * An HTTP request using HTTP HEAD. It returns a FileInfo with the content length and last modified.
 *
 * @param url the url to perform the request
 */
public final class HeadRequest extends HttpRequest {
    private final HttpMethod method = HttpMethod.HEAD;
    @Override
    protected HttpMethod getMethod() {
        return method;
    }

    public HeadRequest(
            @NonNull String url,
            @NonNull MediaUtils.Cancellation canceled
    ) {
        // Always priority 0.
        super(url, 0, canceled);
    }

    /**
     * The body stream is never read; the result comes only from the length and timestamp passed
     * in.
     */
    @Override
    public Object parseResponse(InputStream stream, int status, final int contentLength, long lastModified) {
        return new FileInfo(contentLength, lastModified);
    }

}
