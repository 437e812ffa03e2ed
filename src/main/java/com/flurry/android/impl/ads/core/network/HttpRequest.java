/*
 * HttpStreamRequest calls readResponse with the body stream, or with null when the exchange
 * failed. onComplete then hands the parsed object to the listener.
 */
package com.flurry.android.impl.ads.core.network;

import com.flurry.android.impl.ads.core.serializer.Serializer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An HTTP exchange whose response is read with the response serializer; the listener gets the
 * response object (null when none was read).
 */
public class HttpRequest<RequestObjectType, ResponseObjectType> extends HttpStreamRequest {

    public interface Listener<RequestObjectType, ResponseObjectType> {
        void result(HttpRequest<RequestObjectType, ResponseObjectType> request, ResponseObjectType response);
    }

    private Serializer<ResponseObjectType> responseSerializer;
    private Listener<RequestObjectType, ResponseObjectType> listener;
    /**
     * Stays null when there was no body, no serializer, or a failed exchange.
     */
    private ResponseObjectType response;

    public void setResponseSerializer(Serializer<ResponseObjectType> responseSerializer) {
        this.responseSerializer = responseSerializer;
    }

    public void setListener(Listener<RequestObjectType, ResponseObjectType> listener) {
        this.listener = listener;
    }

    @Override
    protected void readResponse(InputStream in) throws IOException {
        if (in != null && responseSerializer != null) {
            response = responseSerializer.deserialize(in);
        }
    }

    @Override
    protected void onComplete() {
        if (listener != null) {
            // Runs on the request's executor thread, after readResponse, whether or not a response
            // was read.
            listener.result(this, response);
        }
    }
}
