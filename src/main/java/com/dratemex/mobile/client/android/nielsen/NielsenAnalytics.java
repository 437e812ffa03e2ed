/*
 * Filters the player's telemetry down to the one media item given through setMediaItem and turns
 * each event into a flat string map handed to an EventListener. onEvent drops everything while
 * disabled, before an item is set, during ads, or for events that carry another item. It then maps
 * the event type to a name: start becomes play, progress becomes playhead, a pause request or an
 * incomplete video becomes stop, and completion becomes end. send builds each map from that name,
 * the app's id, name and version, the item's id when it has one, and, for progress only, the
 * playhead in whole seconds.
 */
package com.dratemex.mobile.client.android.nielsen;

import android.content.Context;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Audience measurement of the media item it is given: the player's telemetry becomes the
 * measurement's play, playhead, stop and end events. The measurement service's library is not
 * part of this build, so the events go to the event listener only. Ads and other items are not
 * measured, nor is anything while disabled.
 */
public class NielsenAnalytics implements TelemetryListener {

    public interface EventListener {
        void onEvent(Map<String, String> nielsenEvent);
    }

    /**
     * Keys of every map handed to the listener; event and the three app keys are always put,
     * assetid and playhead only when a value exists.
     */
    static final String KEY_EVENT = "event";
    static final String KEY_APP_ID = "appid";
    static final String KEY_APP_NAME = "appname";
    static final String KEY_APP_VERSION = "appversion";
    static final String KEY_ASSET_ID = "assetid";
    static final String KEY_PLAYHEAD = "playhead";

    private final NielsenParams nielsenParams;
    private final EventListener eventListener;
    /**
     * False until disable(true) is called; disable(false) turns measurement back on.
     */
    private boolean disabled;
    private MediaItem mediaItem;

    public NielsenAnalytics(Context context, NielsenParams nielsenParams, EventListener eventListener) {
        this.nielsenParams = nielsenParams;
        this.eventListener = eventListener;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void disable(boolean disabled) {
        this.disabled = disabled;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        if (disabled || mediaItem == null || event.isPlayingAd()) {
            return;
        }
        // Compared by reference, so an equal but different MediaItem instance is ignored; events
        // that carry no item go on.
        if (event instanceof TelemetryEventWithMediaItem && ((TelemetryEventWithMediaItem) event).getMediaItem() != mediaItem) {
            return;
        }
        TelemetryEventType type = TelemetryEventType.fromString(event.type());
        // When fromString gives null the event is dropped without a report.
        if (type == null) {
            return;
        }
        switch (type) {
            case VIDEO_STARTED:
                send("play", null);
                break;
            case VIDEO_PROGRESS:
                // Whole seconds, truncated: a position of 12999 ms is reported as playhead "12".
                send("playhead", TimeUnit.MILLISECONDS.toSeconds(((VideoProgressEvent) event).getCurrentPositionMs()));
                break;
            // A pause request and an incomplete video both report stop.
            case PAUSE_REQUESTED:
            case VIDEO_INCOMPLETE:
                send("stop", null);
                break;
            case VIDEO_COMPLETED:
                send("end", null);
                break;
            default:
                break;
        }
    }

    /**
     * With no listener nothing is built; playheadSecs is null for every event but playhead.
     */
    private void send(String name, Long playheadSecs) {
        if (eventListener == null) {
            return;
        }
        Map<String, String> nielsenEvent = new HashMap<>();
        nielsenEvent.put(KEY_EVENT, name);
        nielsenEvent.put(KEY_APP_ID, nielsenParams.getAppId());
        nielsenEvent.put(KEY_APP_NAME, nielsenParams.getAppName());
        nielsenEvent.put(KEY_APP_VERSION, nielsenParams.getAppVersion());
        // mediaItem is non-null here because onEvent returned early otherwise; a null identifier
        // only leaves out assetid.
        if (mediaItem.getMediaItemIdentifier() != null) {
            nielsenEvent.put(KEY_ASSET_ID, mediaItem.getMediaItemIdentifier().getId());
        }
        if (playheadSecs != null) {
            nielsenEvent.put(KEY_PLAYHEAD, String.valueOf(playheadSecs));
        }
        eventListener.onEvent(nielsenEvent);
    }
}
