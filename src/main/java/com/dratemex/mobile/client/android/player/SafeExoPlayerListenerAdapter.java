/*
 * Sits in front of another ExoplayerListenerAdapter and forwards each callback it overrides to
 * that listener, until release() cuts the link. Each override reads the wrapped listener once. If
 * it is null, the override returns without doing anything. Otherwise it passes its arguments
 * straight through, so events that arrive after release are dropped instead of delivered. The
 * wrapped reference is the only state: the constructor sets it, release clears it, and nothing
 * sets it again, so release is one-way.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dratemex.bitrate.SelectedTrack;

import java.io.IOException;
import java.util.List;

/**
 * Extends the same adapter type it wraps, so it can be handed to anything that expects an
 * ExoplayerListenerAdapter while the real listener stays behind it and can be detached.
 */
class SafeExoPlayerListenerAdapter extends ExoplayerListenerAdapter {
    /**
     * Target of every forwarded event. Null means released, or built with null, and then every
     * override here becomes a no-op. It is not final because release() overwrites it.
     */
    private ExoplayerListenerAdapter proxy;

    /**
     * A null argument is accepted and gives an adapter that drops all events from the start,
     * exactly as if release() had already been called.
     */
    SafeExoPlayerListenerAdapter(ExoplayerListenerAdapter proxy) {
        this.proxy = proxy;
    }

    /**
     * Clears the only reference to the wrapped listener, so later callbacks stop reaching it and
     * this adapter no longer keeps it reachable. Calling it again is harmless, and there is no way
     * to reattach a listener afterwards.
     */
    public void release() {
        proxy = null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Copies the field into a local before testing it, so the null check and the call use the
        // same reference. Reading this.proxy twice could pass the check and then hit null if
        // release() ran in between. Each override below repeats this pattern.
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        // Arguments go through untouched, so the wrapped listener sees exactly what the player
        // reported; nothing is filtered, copied or reordered here.
        proxy.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    /**
     * Errors follow the same rule as every other event: once released, a playback error is dropped
     * silently, not logged or rethrown.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onPlayerError(error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onSeekProcessed() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onSeekProcessed();
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onVideoEnabled(counters);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onVideoInputFormatChanged(format);
    }

    /**
     * Count and elapsed time are passed as received. No totals are kept here, so any running sum
     * of dropped frames belongs to the wrapped listener.
     */
    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDroppedFrames(count, elapsedMs);
    }

    /**
     * All four values, including the rotation and the pixel aspect ratio, are forwarded without
     * being applied or adjusted.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onSurfaceSizeChanged(width, height);
    }

    /**
     * This overload takes the Surface and forwards to the matching overload on the wrapped
     * listener. It does not call the no-argument form, so a listener that overrides only one form
     * sees only that one.
     */
    @Override
    public void onRenderedFirstFrame(Surface surface) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onRenderedFirstFrame(surface);
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onVideoDisabled(counters);
    }

    /**
     * The no-argument form is forwarded separately; neither overload routes through the other.
     */
    @Override
    public void onRenderedFirstFrame() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onRenderedFirstFrame();
    }

    @Override
    public void onRenderedFrame() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onRenderedFrame();
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAudioEnabled(counters);
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAudioSessionId(audioSessionId);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAudioInputFormatChanged(format);
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAudioDisabled(counters);
    }

    /**
     * Values keep their own types on the way through (elapsed time as int, bytes and estimate as
     * long); nothing is converted or averaged.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
    }

    /**
     * Takes a SelectedTrack from the bitrate package, not an ExoPlayer type, but forwards it the
     * same way as the player callbacks.
     */
    @Override
    public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onSelectedTrackUpdated(selectedTrack);
    }

    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onCues(cues);
    }

    /**
     * The marker string is handed on as one unparsed value; any splitting or decoding is left to
     * the wrapped listener.
     */
    @Override
    public void onAtlasMarkersChanged(String markers) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onAtlasMarkersChanged(markers);
    }

    @Override
    public void onLightrayEnabled(boolean enabled) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLightrayEnabled(enabled);
    }

    @Override
    public void onLightrayError(String errorString) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLightrayError(errorString);
    }

    @Override
    public void onNetworkRequestCompleted(Uri originalUri, long startTimeMs, long downloadDurationMs) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onNetworkRequestCompleted(originalUri, startTimeMs, downloadDurationMs);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onMetadata(metadata);
    }

    /**
     * DRM events come in pairs such as acquired and released. If release() runs between the two,
     * the wrapped listener sees the first and never the second, so it must not rely on getting
     * both halves.
     */
    @Override
    public void onDrmSessionAcquired() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDrmSessionAcquired();
    }

    @Override
    public void onDrmKeysLoaded() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDrmKeysLoaded();
    }

    /**
     * The exception is passed as an argument and never thrown from here, so a DRM failure after
     * release leaves no trace.
     */
    @Override
    public void onDrmSessionManagerError(Exception e) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDrmSessionManagerError(e);
    }

    @Override
    public void onDrmKeysRestored() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDrmKeysRestored();
    }

    @Override
    public void onDrmKeysRemoved() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDrmKeysRemoved();
    }

    @Override
    public void onDrmSessionReleased() {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDrmSessionReleased();
    }

    /**
     * Created and released notices for a media period are forwarded independently. A period
     * created before release() has its later release notice dropped, so a listener that counts
     * live periods can end with a non-zero count.
     */
    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onMediaPeriodCreated(windowIndex, mediaPeriodId);
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onMediaPeriodReleased(windowIndex, mediaPeriodId);
    }

    /**
     * Load started, completed, canceled and error arrive as separate calls. A load that starts
     * before release() and finishes after it reaches the wrapped listener only as started.
     */
    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    /**
     * The IOException and the wasCanceled flag reach the wrapped listener as received. This
     * adapter neither inspects the error nor decides whether loading should retry.
     */
    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                            IOException error, boolean wasCanceled) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLoadError(windowIndex, mediaPeriodId,
                loadEventInfo, mediaLoadData,
                error, wasCanceled);
    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onReadingStarted(windowIndex, mediaPeriodId);
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
    }

    /**
     * A separate single-argument onLoadError overload. It does not go through the six-argument one
     * above; each forwards only to its own counterpart on the wrapped listener.
     */
    @Override
    public void onLoadError(IOException error) {
        ExoplayerListenerAdapter proxy = this.proxy;
        if (proxy == null) return;
        proxy.onLoadError(error);
    }
}
