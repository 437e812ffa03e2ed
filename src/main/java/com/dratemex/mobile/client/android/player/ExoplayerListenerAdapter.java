/*
 * Implements many ExoPlayer listener interfaces plus TrackSelectionListener with bodies that are
 * empty or only log, so a subclass can override just the callbacks it needs. One adapter instance
 * can be registered with every event source these interfaces cover. The four DRM callbacks without
 * parameters write to the log, and the other own-name callbacks do nothing. The bridge group at
 * the end unpacks or drops the extra arguments of the newer callback signatures and forwards to
 * the shorter methods. That forwarding lets a subclass override only the short form and still
 * receive those events.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.dratemex.bitrate.SelectedTrack;
import com.dratemex.bitrate.TrackSelectionListener;

import java.io.IOException;
import java.util.List;

public class ExoplayerListenerAdapter implements AudioRendererEventListener, DrmSessionEventListener,
                                                 TextOutput, BandwidthMeter.EventListener, MetadataOutput,
                                                 MediaSourceEventListener,
                                                 Player.EventListener, VideoListener, VideoRendererEventListener, TrackSelectionListener
{
    /**
     * getName gives the fully qualified name, and because the field is static the tag stays the
     * adapter's name in subclasses too.
     */
    private final static String TAG = ExoplayerListenerAdapter.class.getName();

    /**
     * Reached through onDrmKeysLoaded(int, MediaPeriodId) further down, which drops the window and
     * period.
     */
    public void onDrmKeysLoaded() {
        Log.i(TAG, "onDrmKeysLoaded");
    }

    public void onDrmSessionManagerError(Exception e) {
        // Logged at info level; a null exception message prints as "null".
        Log.i(TAG, "onDrmSessionManagerError " + e.getMessage());
    }

    public void onDrmKeysRestored() {
        Log.i(TAG, "onDrmKeysRestored");
    }

    public void onDrmKeysRemoved() {
        Log.i(TAG, "onDrmKeysRemoved");
    }


    /**
     * TrackSelectionListener callback; subclasses override it to react to a new selected track.
     */
    @Override
    public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {

    }

    public void onMediaPeriodCreated(int i, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public void onMediaPeriodReleased(int i, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    /**
     * The load callbacks share MediaSourceEventListener's argument order: window index, period,
     * load details and media data.
     */
    @Override
    public void onLoadStarted(int i, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int i, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int i, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    /**
     * The trailing boolean is the listener's wasCanceled flag for the failed load.
     */
    @Override
    public void onLoadError(int i,
                            MediaSource.MediaPeriodId mediaPeriodId,
                            LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData,
                            IOException exception,
                            boolean b) {

    }

    public void onLoadError(IOException exception) {

    }

    public void onReadingStarted(int i, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onUpstreamDiscarded(int i, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int i, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    /**
     * By the Player.EventListener signature, the Object is the manifest and the int is the reason
     * for the change.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object o, int i) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    /**
     * The boolean is playWhenReady and the int is the playback state.
     */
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
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * The int is the reason for the discontinuity.
     */
    @Override
    public void onPositionDiscontinuity(int i) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onAudioEnabled(DecoderCounters decoderCounters) {

    }

    public void onAudioSessionId(int i) {

    }

    @Override
    public void onAudioDecoderInitialized(String s, long l, long l1) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters decoderCounters) {

    }

    public void onAudioSinkUnderrun(int i, long l, long l1) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoDecoderInitialized(String s, long l, long l1) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    /**
     * Receives the number of dropped frames and the elapsed milliseconds over which they were
     * counted.
     */
    @Override
    public void onDroppedFrames(int i, long l) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {

    }

    /**
     * Receives width, height, unapplied rotation degrees and pixel aspect ratio;
     * onVideoSizeChanged(VideoSize) fills these in from a VideoSize.
     */
    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, float v) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    /**
     * Reached only through onRenderedFirstFrame(Object, long), and only when the output is a
     * Surface.
     */
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onSurfaceSizeChanged(int i, int i1) {

    }

    public void onRenderedFrame() {

    }

    /**
     * Reached through onDrmSessionAcquired(int, MediaPeriodId, int), which drops the session
     * state.
     */
    public void onDrmSessionAcquired() {

    }

    public void onDrmSessionReleased() {

    }

    public void onLightrayEnabled(boolean value) {

    }

    public void onLightrayError(String errorText) {

    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    public void onNetworkRequestCompleted(Uri uri, long networkRequestTimeMs, long contentLengthBytes) {
    }

    /**
     * BandwidthMeter callback with the sample's elapsed milliseconds, bytes transferred and the
     * current bitrate estimate.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }

    public void onAtlasMarkersChanged(String markers) {

    }

    /*
     * ExoPlayer 2.14 calls these with the window and period of the event; they pass the call on to
     * the callbacks above, which the subclasses override.
     */
    @Override
    public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysLoaded();
    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception e) {
        // Passes only the exception on, so errors reach the logging overload above.
        onDrmSessionManagerError(e);
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysRestored();
    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysRemoved();
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, int state) {
        // The state argument is dropped, so subclasses overriding the no-argument form cannot see
        // it.
        onDrmSessionAcquired();
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmSessionReleased();
    }

    @Override
    public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // Forwards the three underrun values unchanged to the onAudioSinkUnderrun name.
        onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {
        // Only Surface outputs are forwarded; any other output type is ignored, and renderTimeMs
        // is dropped in either case.
        if (output instanceof Surface) {
            onRenderedFirstFrame((Surface) output);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Unpacks the VideoSize fields in the argument order of the four-argument overload.
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees,
                videoSize.pixelWidthHeightRatio);
    }
}
