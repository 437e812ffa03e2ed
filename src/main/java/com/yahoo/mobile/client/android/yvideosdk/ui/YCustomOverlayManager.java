/*
 * Keeps at most one overlay per type in an EnumMap and mirrors them into a container view. Any
 * change of container, overlay set or play state ends in update. update makes visible only the
 * overlay matching typeFor(playState) and hides the rest, so at most one overlay shows. Overlays
 * set before a container exists are kept, then inflated and added once setContainer runs.
 * Loading-state changes are passed to every overlay as a start or a completion.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds a presentation's custom overlays, one per type, in the main sink's container, and shows
 * the one that fits the sink's play state: the pre-play overlay before playback, the paused one,
 * the completed one after the end, and the error one on a fatal error. Every other state shows
 * none.
 */
public class YCustomOverlayManager extends VideoSink.Listener.Base {

    /**
     * EnumMap iterates in the enum's declaration order, and put on an existing type replaces the
     * entry.
     */
    private final Map<YCustomOverlayType, YCustomOverlay> overlays = new EnumMap<>(YCustomOverlayType.class);
    private ViewGroup container;
    /**
     * Starts uninitialized, which typeFor maps to null, so nothing shows until the first
     * play-state event.
     */
    private int playState = VideoSink.PLAY_STATE_UNINITIALIZED;

    /** Moves the overlays into the given container (the main sink's view). */
    public void setContainer(ViewGroup container) {
        // Views are removed from their current parent first. attach only adds a view whose parent
        // is null, so without this step the views would stay in the old container.
        for (YCustomOverlay overlay : overlays.values()) {
            detach(overlay);
        }
        this.container = container;
        for (YCustomOverlay overlay : overlays.values()) {
            attach(overlay);
        }
        update();
    }

    public void setCustomOverlay(YCustomOverlay overlay, YCustomOverlayType type) {
        // The replaced overlay's view leaves its parent. Passing a null overlay just clears that
        // type.
        YCustomOverlay old = overlays.remove(type);
        if (old != null) {
            detach(old);
        }
        if (overlay != null) {
            overlays.put(type, overlay);
            attach(overlay);
        }
        update();
    }

    public YCustomOverlay getCustomOverlay(YCustomOverlayType type) {
        return overlays.get(type);
    }

    public void disposeCustomOverlays() {
        for (YCustomOverlay overlay : overlays.values()) {
            detach(overlay);
        }
        // No update runs and the container is kept; a later setContainer finds no overlays to
        // attach.
        overlays.clear();
    }

    @Override
    public void onPlayStateChanged(VideoSink sink, int playState, int previousPlayState) {
        this.playState = playState;
        update();
    }

    @Override
    public void onLoadingStateChanged(VideoSink sink, int loadingState, int previousLoadingState) {
        for (YCustomOverlay overlay : overlays.values()) {
            // Entering LOADING calls onLoadStarted. Leaving LOADING calls onLoadComplete, which
            // reports failure only when the sink is in the error play state. A change between two
            // other states calls nothing. For example, LOADING to loaded while the sink is paused
            // gives onLoadComplete(true).
            if (loadingState == VideoSink.LOAD_STATE_LOADING) {
                overlay.onLoadStarted();
            } else if (previousLoadingState == VideoSink.LOAD_STATE_LOADING) {
                overlay.onLoadComplete(sink.getPlayState() != VideoSink.PLAY_STATE_ERROR);
            }
        }
    }

    /** The overlay type shown in a play state, or null for none. */
    static YCustomOverlayType typeFor(int playState) {
        switch (playState) {
            case VideoSink.PLAY_STATE_PRE_PLAY:
                return YCustomOverlayType.PRE_PLAY;
            case VideoSink.PLAY_STATE_PAUSED:
                return YCustomOverlayType.PAUSED;
            case VideoSink.PLAY_STATE_POST_PLAY:
                return YCustomOverlayType.COMPLETED;
            case VideoSink.PLAY_STATE_ERROR:
                return YCustomOverlayType.ERROR;
            default:
                return null;
        }
    }

    private void update() {
        // For example, PAUSED sets the paused overlay VISIBLE and the others GONE. Any state that
        // typeFor maps to null sets every overlay GONE.
        YCustomOverlayType shown = typeFor(playState);
        for (Map.Entry<YCustomOverlayType, YCustomOverlay> entry : overlays.entrySet()) {
            View view = entry.getValue().getView();
            if (view != null) {
                view.setVisibility(entry.getKey() == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void attach(YCustomOverlay overlay) {
        if (container == null) {
            return;
        }
        // Inflates lazily, only while the overlay has no view yet, with the container's context.
        if (overlay.getView() == null) {
            overlay.inflate(LayoutInflater.from(container.getContext()), container);
        }
        View view = overlay.getView();
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    private void detach(YCustomOverlay overlay) {
        View view = overlay.getView();
        // The instanceof test also rejects a null parent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
