/*
 * Builds the player's renderers on top of DefaultRenderersFactory. createRenderers wraps the
 * player's video event listener in a VideoDebugForwarder before the parent builds anything. The
 * parent then passes that forwarder to buildVideoRenderers, so the video renderer reports to the
 * player first and to the debug listeners after. The debug listener set belongs to the factory and
 * is read on every event, so listeners added or removed after the renderers exist still take
 * effect.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Handler;

import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player's renderers: the default ones, with a {@link VDMSMediaCodecVideoRenderer} as the main
 * video renderer. The video renderers' events also go to the debug listeners added here. The DRM
 * session manager is given to the media sources, which acquire the sessions.
 */
public class VDMSDefaultRenderersFactory extends DefaultRenderersFactory {

    /**
     * Passed to each video renderer that buildVideoRenderers creates.
     */
    private final PlayerConfig playerConfig;
    /**
     * A copy-on-write set: a listener is kept only once, and each event loops over a snapshot. A
     * listener added or removed during a callback therefore counts from the next event.
     */
    private final CopyOnWriteArraySet<VideoRendererEventListener> videoDebugListeners = new CopyOnWriteArraySet<>();

    public VDMSDefaultRenderersFactory(Context context, DrmSessionManager drmSessionManager,
                                       int extensionRendererMode, PlayerConfig playerConfig) {
        super(context);
        // Set in the constructor so the mode is already in place when the parent later builds
        // renderers.
        setExtensionRendererMode(extensionRendererMode);
        this.playerConfig = playerConfig;
    }

    /**
     * Can be called at any time, including after the renderers are created, because the forwarder
     * reads this set on each event.
     */
    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.remove(listener);
    }

    /**
     * Only the video listener is wrapped; the audio, text and metadata outputs reach the parent
     * unchanged.
     */
    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
                                      AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
                                      MetadataOutput metadataRendererOutput) {
        return super.createRenderers(eventHandler, new VideoDebugForwarder(videoRendererEventListener),
                audioRendererEventListener, textRendererOutput, metadataRendererOutput);
    }

    /**
     * Overrides the parent's video renderer list: this adds exactly one renderer to out, and
     * extensionRendererMode is not used here.
     */
    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                                       boolean enableDecoderFallback, Handler eventHandler,
                                       VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs,
                                       ArrayList<Renderer> out) {
        // eventListener is the VideoDebugForwarder built in createRenderers.
        // MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY is the parent's constant for how many dropped
        // frames go into one onDroppedFrames report.
        out.add(new VDMSMediaCodecVideoRenderer(context, mediaCodecSelector, allowedVideoJoiningTimeMs, eventHandler,
                eventListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY, true, playerConfig));
    }

    /** Passes the video renderers' events to the player and then to each debug listener. */
    private final class VideoDebugForwarder implements VideoRendererEventListener {
        /**
         * The player's own listener, always called before the debug listeners. As an inner class,
         * the forwarder reads the outer factory's current videoDebugListeners.
         */
        private final VideoRendererEventListener player;

        VideoDebugForwarder(VideoRendererEventListener player) {
            this.player = player;
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            // If the player's listener throws, the debug listeners are not called for that event.
            player.onVideoEnabled(counters);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoEnabled(counters);
            }
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            player.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }

        @Override
        public void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
            player.onVideoInputFormatChanged(format, decoderReuseEvaluation);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoInputFormatChanged(format, decoderReuseEvaluation);
            }
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
            player.onDroppedFrames(count, elapsedMs);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onDroppedFrames(count, elapsedMs);
            }
        }

        @Override
        public void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
            player.onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            player.onVideoSizeChanged(videoSize);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoSizeChanged(videoSize);
            }
        }

        @Override
        public void onRenderedFirstFrame(Object output, long renderTimeMs) {
            player.onRenderedFirstFrame(output, renderTimeMs);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onRenderedFirstFrame(output, renderTimeMs);
            }
        }

        @Override
        public void onVideoDecoderReleased(String decoderName) {
            player.onVideoDecoderReleased(decoderName);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoDecoderReleased(decoderName);
            }
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
            player.onVideoDisabled(counters);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoDisabled(counters);
            }
        }

        /**
         * Codec errors follow the same order as every other event: first the player, then each
         * debug listener.
         */
        @Override
        public void onVideoCodecError(Exception videoCodecError) {
            player.onVideoCodecError(videoCodecError);
            for (VideoRendererEventListener listener : videoDebugListeners) {
                listener.onVideoCodecError(videoCodecError);
            }
        }
    }
}
