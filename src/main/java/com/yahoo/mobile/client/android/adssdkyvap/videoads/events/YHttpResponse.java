package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import java.io.IOException;

import okhttp3.Response;

/**
 * An HTTP response of the SDK with its body read once as text; the response may be null.
 */
public class YHttpResponse {

    private final Response response;
    private String responseText;

    public YHttpResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    /** The body as text, null without a response or body. */
    public String getResponseText() throws IOException {
        if (responseText == null && response != null && response.body() != null) {
            responseText = response.body().string();
        }
        return responseText;
    }
}
