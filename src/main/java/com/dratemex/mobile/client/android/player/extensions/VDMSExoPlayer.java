package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Player that can drive several video renderers at once, giving each its own output surface.
 */
public class VDMSExoPlayer extends SimpleExoPlayer {

    /**
     * The standard surface message type; VDMSMediaCodecVideoRenderer also treats type 1 as the
     * standard surface message.
     */
    private static final int DEFAULT_SET_SURFACE_MSG = 1;
    /**
     * Compared with Renderer.getTrackType() to pick out the video renderers.
     */
    private static final int VIDEO_RENDERER_TYPE = 2;

    private final RenderersFactory renderersFactory;

    /**
     * Constructs VDMSExoPlayer.
     *
     * @param context
     * @param renderersFactory
     * @param trackSelector
     * @param loadControl
     * @param bandwidthMeter
     * @param drmSessionManager
     */
    public VDMSExoPlayer(
            Context context,
            RenderersFactory renderersFactory,
            TrackSelector trackSelector,
            LoadControl loadControl,
            BandwidthMeter bandwidthMeter,
            DrmSessionManager drmSessionManager,
            Looper looper) {
        // 2.14 takes the DRM session manager per media source, not per player.
        super(new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).setLooper(looper));
        this.renderersFactory = renderersFactory;
        // The player's media sources read its timeline and window from the playback thread, as
        // 2.10 allowed; 2.14 only logs such reads then.
        setThrowsWhenUsingWrongThread(false);
    }

    /** The video renderers' events reach the listener when the renderers come from a VDMSDefaultRenderersFactory. */
    public void addVideoDebugListener(VideoRendererEventListener listener) {
        if (renderersFactory instanceof VDMSDefaultRenderersFactory) {
            ((VDMSDefaultRenderersFactory) renderersFactory).addVideoDebugListener(listener);
        }
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        if (renderersFactory instanceof VDMSDefaultRenderersFactory) {
            ((VDMSDefaultRenderersFactory) renderersFactory).removeVideoDebugListener(listener);
        }
    }

    /**
     * Set surfaces to the video renderers, one surface per video renderer in order.
     * Video renderers without a matching surface get a null surface.
     *
     * @param surfaces video surfaces
     */
    public void setVideoSurfaces(Surface[] surfaces) {
        // Calls super, not the override below, so there is no recursion. The base player gets the
        // first surface, or null when the array is null or empty. A main
        // VDMSMediaCodecVideoRenderer takes its surface from this call and ignores the custom
        // message sent in the loop.
        super.setVideoSurface(surfaces != null && surfaces.length != 0 ? surfaces[0] : null);

        int surfaceIndex = 0;
        // Surfaces are handed out in renderer order, and the index advances for every video
        // renderer, main renderer included. With 3 video renderers and 2 surfaces, the third
        // renderer gets null. Surfaces beyond the renderer count are ignored.
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == VIDEO_RENDERER_TYPE) {
                int msgType = DEFAULT_SET_SURFACE_MSG;
                // Non-main VDMS renderers ignore type 1, so they only take the surface through
                // their custom message type.
                if (renderer instanceof VDMSMediaCodecVideoRenderer) {
                    msgType = VDMSMediaCodecVideoRenderer.SET_SURFACE_MSG;
                }
                if (surfaces != null && surfaceIndex < surfaces.length) {
                    createMessage(renderer)
                            .setType(msgType)
                            .setPayload(surfaces[surfaceIndex])
                            .send();
                    surfaceIndex++;
                } else {
                    createMessage(renderer)
                            .setType(msgType)
                            .setPayload(null)
                            .send();
                }
            }
        }
    }

    @Override
    public void setVideoSurface(Surface surface) {
        // Single-surface calls go through the array path, so every video renderer after the first
        // is sent a null surface.
        setVideoSurfaces(new Surface[] {surface});
    }

    /**
     * Return the last rendered frame's position in microseconds, or -1 if there is no such renderer
     */
    public long getLastRenderedPositionUs() {
        // Only the first VDMSMediaCodecVideoRenderer in renderer order is consulted.
        for (Renderer renderer : renderers) {
            if (renderer instanceof VDMSMediaCodecVideoRenderer) {
                return ((VDMSMediaCodecVideoRenderer) renderer).getProcessedOutputBufferPositionUs();
            }
        }
        return -1L;
    }

    /**
     * Index of the current period within its window, or -1 when there is no current period. For
     * example, current period 5 in a window whose firstPeriodIndex is 3 gives 2.
     */
    public int getRelativePeriodIndex() {
        int currentPeriodIndex = getCurrentPeriodIndex();
        Timeline timeline = getCurrentTimeline();
        if (currentPeriodIndex != -1 && !timeline.isEmpty()) {
            Timeline.Period period = timeline.getPeriod(currentPeriodIndex, new Timeline.Period());
            Timeline.Window window = timeline.getWindow(period.windowIndex, new Timeline.Window());
            return currentPeriodIndex - window.firstPeriodIndex;
        } else {
            return -1;
        }
    }
}
