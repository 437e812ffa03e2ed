package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;

/**
 * Told of each call to a video API: what was called, how long it took and what came back.
 */
public interface VideoAPITelemetryListener<M extends MediaItem> {

    void onVideoApiCalled(M mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params);

    void onVideoApiError(M mediaItem, String errorCode, String errorMessage);

    /** Forwards each call to the registered listeners. */
    class Base<M extends MediaItem> extends VideoEventListenerDispatcher<VideoAPITelemetryListener<M>> implements VideoAPITelemetryListener<M> {
        @Override
        public void onVideoApiCalled(M mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params) {
            for (VideoAPITelemetryListener<M> listener : mListeners) {
                listener.onVideoApiCalled(mediaItem, uri, latencyMs, statusCode, responseBody, params);
            }
        }

        @Override
        public void onVideoApiError(M mediaItem, String errorCode, String errorMessage) {
            for (VideoAPITelemetryListener<M> listener : mListeners) {
                listener.onVideoApiError(mediaItem, errorCode, errorMessage);
            }
        }
    }
}
