package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Told of each call to a video API: what was called, how long it took and what came back.
 */
public interface VideoAPITelemetryListener<M extends MediaItem> {

    void onVideoApiCalled(M mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params);

    void onVideoApiError(M mediaItem, String errorCode, String errorMessage);

    class Base<M extends MediaItem> implements VideoAPITelemetryListener<M> {
        @Override
        public void onVideoApiCalled(M mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params) {
        }

        @Override
        public void onVideoApiError(M mediaItem, String errorCode, String errorMessage) {
        }
    }
}
