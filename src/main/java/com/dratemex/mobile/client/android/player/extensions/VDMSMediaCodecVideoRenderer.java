/*
 * Extends ExoPlayer's MediaCodec video renderer so that several renderers can each draw to their
 * own surface. It also records the last processed output buffer time relative to the current
 * stream's offset, and lets a configured device list force the output surface workaround.
 * VDMSExoPlayer.setVideoSurfaces sends each of these renderers the custom surface message, while
 * the base player's standard surface message reaches them as well; handleMessage keeps only one of
 * the two per renderer, depending on isMainRenderer. onStreamChanged and onProcessedOutputBuffer
 * fill the two time fields that getProcessedOutputBufferPositionUs reads.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

public class VDMSMediaCodecVideoRenderer extends MediaCodecVideoRenderer {

    /**
     * Custom surface message type that VDMSExoPlayer uses instead of the standard one for
     * renderers of this class; handleMessage rewrites it to 1 before passing it on.
     */
    public static final int SET_SURFACE_MSG = 10001;
    private final boolean isMainRenderer;
    /**
     * Both time fields start at 0, so before any stream change or processed buffer the reported
     * position is 0.
     */
    private long lastProcessedTimeUs;
    private long streamOffsetUs;
    private final List<String> deviceList;

    /**
     * Constructs VDMSMediaCodecVideoRenderer.
     *
     * @param context                  context
     * @param mediaCodecSelector       mediaCodecSelector
     * @param allowedJoiningTimeMs     allowedJoiningTimeMs
     * @param eventHandler             eventHandler
     * @param eventListener            eventListener
     * @param maxDroppedFramesToNotify maxDroppedFramesToNotify
     */
    public VDMSMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector,
                                       long allowedJoiningTimeMs, Handler eventHandler,
                                       VideoRendererEventListener eventListener, int maxDroppedFramesToNotify,
                                       boolean isMainRenderer, PlayerConfig playerConfig) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, eventHandler, eventListener,
              maxDroppedFramesToNotify);
        this.isMainRenderer = isMainRenderer;
        // A null config or a null list yields an empty list, and the workaround check then keeps
        // the base class's answer.
        this.deviceList = (playerConfig != null
                && playerConfig.getSurfaceWorkaroundDeviceList() != null) ?
                playerConfig.getSurfaceWorkaroundDeviceList() : new ArrayList<>();
    }

    @Override
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        lastProcessedTimeUs = presentationTimeUs;
    }

    @Override
    public void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        super.onStreamChanged(formats, startPositionUs, offsetUs);
        streamOffsetUs = offsetUs;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        // The main renderer only takes the standard surface message, the others only the custom one,
        // which is passed on as the standard surface message.
        boolean ignoreSurfaceSet =
                (messageType == 1 && !isMainRenderer)
                || (messageType == SET_SURFACE_MSG && isMainRenderer);
        if (!ignoreSurfaceSet) {
            if (messageType == SET_SURFACE_MSG) {
                messageType = 1;
            }
            super.handleMessage(messageType, message);
        }
    }

    public long getProcessedOutputBufferPositionUs() {
        // Example: a buffer presented at 10,500,000 us with a stream offset of 10,000,000 us gives
        // 500,000 us, the position within the current stream.
        return lastProcessedTimeUs - streamOffsetUs;
    }

    @Override
    public boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        // The result is true when the base class already needs the workaround or when Build.DEVICE
        // equals any listed name; the loop stops at the first match.
        boolean original = super.codecNeedsSetOutputSurfaceWorkaround(name);
        for (String device : deviceList) {
            if (Build.DEVICE.equals(device)) {
                original = true;
                break;
            }
        }
        return original;
    }
}
