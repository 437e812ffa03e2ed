package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.b.h_2;
import com.google.android.exoplayer2.f.k_2;
import com.google.android.exoplayer2.g.ad;
import com.google.android.exoplayer2.g.d_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.source.s;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.u;
import com.google.android.exoplayer2.video.g_2;
import com.dratemex.bitrate.SelectedTrack;
import com.dratemex.bitrate.TrackSelectionListener;

import java.io.IOException;
import java.util.List;

/**
 * Base adapter for the player callbacks that does nothing beyond logging DRM events. Subclasses
 * override only the callbacks they need. Because the class is concrete, every method of the
 * implemented interfaces must have a body here.
 */
public class ExoplayerListenerAdapter implements h_2, com.google.android.exoplayer2.drm.c_2,
                                                 k_2.a_2, ad, d_2.a_2, com.google.android.exoplayer2.metadata.d_2,
                                                 com.google.android.exoplayer2.source.b_2, s,
                                                 u.b_2, g_2, com.google.android.exoplayer2.video.h_2, TrackSelectionListener
{
    /**
     * The tag comes from this class, not getClass(), so log lines from subclasses still carry this
     * class's name.
     */
    private final static String TAG = ExoplayerListenerAdapter.class.getName();

    @Override
    public void onDrmKeysLoaded() {
        Log.i(TAG, "onDrmKeysLoaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        // Only the exception message is logged, at info level. The stack trace is dropped, and a
        // null message prints as "null".
        Log.i(TAG, "onDrmSessionManagerError " + e.getMessage());
    }

    @Override
    public void onDrmKeysRestored() {
        Log.i(TAG, "onDrmKeysRestored");
    }

    public void onDrmKeysRemoved() {
        Log.i(TAG, "onDrmKeysRemoved");
    }


    /**
     * From here on the callbacks have empty bodies, so a subclass receives nothing it does not
     * override.
     */
    @Override
    public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {

    }

    @Override
    public void onMediaPeriodCreated(int i, r.a_2 mediaPeriodId) {
    }

    @Override
    public void onMediaPeriodReleased(int i, r.a_2 mediaPeriodId) {

    }

    @Override
    public void onLoadStarted(int i, r.a_2 mediaPeriodId, s.b_2 loadEventInfo, s.c_2 mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int i, r.a_2 mediaPeriodId, s.b_2 loadEventInfo, s.c_2 mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int i, r.a_2 mediaPeriodId, s.b_2 loadEventInfo, s.c_2 mediaLoadData) {

    }

    @Override
    public void onLoadError(int i,
                            r.a_2 mediaPeriodId,
                            s.b_2 loadEventInfo,
                            s.c_2 mediaLoadData,
                            IOException exception,
                            boolean b) {

    }

    /**
     * This single-argument overload is separate from the six-argument onLoadError above, so
     * overriding one does not affect calls to the other.
     */
    public void onLoadError(IOException exception) {

    }

    @Override
    public void onReadingStarted(int i, r.a_2 mediaPeriodId) {

    }

    @Override
    public void onUpstreamDiscarded(int i, r.a_2 mediaPeriodId, s.c_2 mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int i, r.a_2 mediaPeriodId, s.c_2 mediaLoadData) {

    }

    @Override
    public void onTimelineChanged(ac timeline, Object o, int i) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, com.google.android.exoplayer2.trackselection.g_2 trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPlayerStateChanged(boolean b, int i) {

    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.g_2 error) {

    }

    @Override
    public void onPositionDiscontinuity(int i) {

    }

    @Override
    public void onPlaybackParametersChanged(t playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onAudioEnabled(com.google.android.exoplayer2.d.d_2 decoderCounters) {

    }

    @Override
    public void onAudioSessionId(int i) {

    }

    @Override
    public void onAudioDecoderInitialized(String s, long l, long l1) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioDisabled(com.google.android.exoplayer2.d.d_2 decoderCounters) {

    }

    @Override
    public void onAudioSinkUnderrun(int i, long l, long l1) {

    }

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.d.d_2 decoderCounters) {

    }

    @Override
    public void onVideoDecoderInitialized(String s, long l, long l1) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int i, long l) {

    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.d.d_2 decoderCounters) {

    }

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, float v) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onSurfaceSizeChanged(int i, int i1) {

    }

    @Override
    public void onRenderedFrame() {

    }

    @Override
    public void onDrmSessionAcquired() {

    }

    @Override
    public void onDrmSessionReleased() {

    }

    @Override
    public void onLightrayEnabled(boolean value) {

    }

    @Override
    public void onLightrayError(String errorText) {

    }

    @Override
    public void onCues(List<com.google.android.exoplayer2.f.a_2> cues) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long networkRequestTimeMs, long contentLengthBytes) {
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }

    @Override
    public void onAtlasMarkersChanged(String markers) {

    }
}
