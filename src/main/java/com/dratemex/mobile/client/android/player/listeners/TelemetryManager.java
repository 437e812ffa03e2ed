/*
 * Bridges the player's listener callbacks to analytics. Each callback builds a telemetry event and
 * passes it to the decorator. Most events take the media item and the bitrate or Lightray values
 * from the player at the moment the callback runs. Two pieces of state stay alive across
 * callbacks: a flag that sends PlayerLoadedEvent only once, and the buffering start time used to
 * measure a stall. Bitrate samples and buffer start/complete go to the decorator's own methods
 * rather than becoming events here.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;
import android.os.SystemClock;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

/**
 * Turns the player's playback, QoS, performance and video API callbacks into telemetry events and
 * hands them, and the events logged through the player, to the telemetry event decorator.
 */
public class TelemetryManager implements PlaybackEventListener, QoSEventListener, PlaybackPerformanceListener,
        PlaybackPlayTimeChangedListener, CueListener, VideoAPITelemetryListener {

    private final VDMSPlayerImpl player;
    private final TelemetryEventDecorator telemetryEventDecorator;
    /**
     * Set on the first onPrepared and never reset, so PlayerLoadedEvent is sent once for the life
     * of this manager.
     */
    private boolean loaded;
    /**
     * Holds the buffering start time from SystemClock.elapsedRealtime(), or -1 when no buffering
     * is open.
     */
    private long stallStartMs = -1;

    public TelemetryManager(VDMSPlayerImpl player, TelemetryEventDecorator telemetryEventDecorator) {
        this.player = player;
        this.telemetryEventDecorator = telemetryEventDecorator;
    }

    /**
     * Sends an event that was built elsewhere to the decorator unchanged.
     */
    public void updateAndForwardToAnalytics(TelemetryEvent telemetryEvent) {
        telemetryEventDecorator.onEvent(telemetryEvent);
    }

    /**
     * Read on each call, so every event carries the item that is current when the callback fires,
     * not the one that was current earlier.
     */
    private MediaItem mediaItem() {
        return player.getCurrentMediaItem();
    }

    @Override
    public void onInitialized() {
        telemetryEventDecorator.onEvent(new PlayerInitializedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPrepared() {
        // A single timestamp is taken, so the loaded and prepared events carry the same time.
        long now = SystemClock.elapsedRealtime();
        // The player counts as loaded once, when its first item is prepared.
        if (!loaded) {
            loaded = true;
            telemetryEventDecorator.onEvent(new PlayerLoadedEvent(now));
        }
        telemetryEventDecorator.onEvent(new VideoPreparedEvent(mediaItem(), now));
    }

    @Override
    public void onPlayRequest() {
        telemetryEventDecorator.onEvent(new PlayRequestedEvent(mediaItem(), SystemClock.elapsedRealtime()));
    }

    // The first item's start; the items after it start with their transitions.
    @Override
    public void onPlaybackBegun() {
        telemetryEventDecorator.onEvent(new VideoStartedEvent(mediaItem(), SystemClock.elapsedRealtime(), player.getLightrayMetrics(),
                player.getLightrayError(), player.getCurrentIndicatedBitRateBps(), player.getCurrentObservedBitRateBps(),
                player.getMaxBitrateBps()));
    }

    @Override
    public void onPaused() {
        telemetryEventDecorator.onEvent(new PauseRequestedEvent(mediaItem(), player.getLightrayMetrics()));
    }

    @Override
    public void onPlayIncomplete() {
        telemetryEventDecorator.onEvent(new VideoIncompleteEvent(mediaItem(), "onPlayIncomplete"));
    }

    @Override
    public void onPlayInterrupted() {
        telemetryEventDecorator.onEvent(new VideoIncompleteEvent(mediaItem(), "onPlayInterrupted"));
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        telemetryEventDecorator.onEvent(new PlayerSizeAvailableEvent(width, height));
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String code, String message) {
        telemetryEventDecorator.onEvent(new VideoErrorEvent(mediaItem(), code, message));
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String code, String message) {
        // Non-fatal errors produce the same VideoErrorEvent as fatal ones; the event does not
        // record which kind it was.
        telemetryEventDecorator.onEvent(new VideoErrorEvent(mediaItem(), code, message));
    }

    @Override
    public void onBufferStart() {
        // A second start before onBufferComplete overwrites the first, so the stall is measured
        // from the last start.
        stallStartMs = SystemClock.elapsedRealtime();
        telemetryEventDecorator.onBufferStart();
    }

    @Override
    public void onBufferComplete() {
        telemetryEventDecorator.onBufferComplete();
        // Only a buffering period that was started gives a stall event. Example: a start at 10000
        // ms and a complete at 12500 ms report a stall of 2500 ms at the current position.
        if (stallStartMs != -1) {
            telemetryEventDecorator.onEvent(new VideoStalledEvent(mediaItem(), player.getCurrentPositionMs(),
                    SystemClock.elapsedRealtime() - stallStartMs, "onBufferComplete"));
            // Cleared so that a second onBufferComplete with no new start sends no stall event.
            stallStartMs = -1;
        }
    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long responseCode, long durationMs) {
        // String.valueOf turns a null uri into the text "null" instead of throwing.
        telemetryEventDecorator.onEvent(new NetworkRequestEvent(String.valueOf(uri), responseCode, durationMs));
    }

    @Override
    public void onBitRateChanged(long previousBitrate, long currentBitrate) {
        telemetryEventDecorator.onEvent(new VideoBitrateChangedEvent(mediaItem(), previousBitrate, currentBitrate));
    }

    @Override
    public void onBitRateSample(long totalBytes, long durationMs, int bitrate, long cdnId) {
        // Only bytes, duration and bitrate are passed on, with the current elapsedRealtime as the
        // sample time; cdnId is not used.
        telemetryEventDecorator.onBitRateSample(totalBytes, durationMs, bitrate, SystemClock.elapsedRealtime());
    }

    @Override
    public void onPlayTimeChanged(long currentPositionMs, long durationMs) {
        // Sent on every position update, with the Lightray metrics and bitrates read from the
        // player at that moment.
        telemetryEventDecorator.onEvent(new VideoProgressEvent(mediaItem(), currentPositionMs, durationMs,
                player.getLightrayMetrics(), player.getCurrentIndicatedBitRateBps(),
                player.getCurrentObservedBitRateBps(), player.getMaxBitrateBps()));
    }

    /**
     * The media item comes from the caller, not from the player, so API calls for items that are
     * not playing are reported against their own item.
     */
    @Override
    public void onVideoApiCalled(MediaItem mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params) {
        VideoApiEvent videoApiEvent = new VideoApiEvent(mediaItem);
        videoApiEvent.setNetworkLatency(latencyMs);
        videoApiEvent.setRequestUrl(uri);
        videoApiEvent.setStatusCode(statusCode);
        // The whole response body is passed; VideoApiEvent derives the length from it.
        videoApiEvent.setResponseLength(responseBody);
        videoApiEvent.setRawString(params);
        telemetryEventDecorator.onEvent(videoApiEvent);
    }

    @Override
    public void onVideoApiError(MediaItem mediaItem, String errorCode, String errorMessage) {
        // No latency, URL or status code is set on an error event; only the error fields and the
        // flag are set.
        VideoApiEvent videoApiEvent = new VideoApiEvent(mediaItem);
        videoApiEvent.setErrorCode(errorCode);
        videoApiEvent.setError(true);
        videoApiEvent.setErrorDetails(errorMessage);
        telemetryEventDecorator.onEvent(videoApiEvent);
    }
}
