/*
 * Gathers the player's separate callback interfaces into one listener type: playback state, play
 * time, telemetry, captions, audio tracks and languages, cues, performance, QoS, metadata, video
 * API telemetry and video tracks. It also provides Base, which relays each callback it overrides
 * to every listener it holds. Base gets its listener collection, mListeners, from
 * VideoEventListenerDispatcher. Each relay method only walks that collection on the calling thread
 * and passes the arguments through unchanged. Base keeps no other state and does no filtering,
 * ordering or buffering of events.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.bitrate.SelectedTrack;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Extending all of these interfaces lets one object receive every player callback. Only the three
 * methods below are declared here, each with an empty default.
 */
public interface VDMSPlayerListener extends
    PlaybackEventListener,
    PlaybackPlayTimeChangedListener,
    TelemetryListener,
    ClosedCaptionsEventListener,
    MultiAudioTrackListener,
    MultiAudioLanguageListener,
    CueListener,
    PlaybackPerformanceListener,
    QoSEventListener,
    MetadataOutputListener,
    VideoAPITelemetryListener, VideoTrackListener {
    /** Like every other callback here, telemetry and video API calls need no override. */
    @Override
    default void onEvent(TelemetryEvent telemetryEvent) {}

    /**
     * Empty default for a video API call report. Base forwards its six arguments by position, in
     * the order it receives them.
     */
    @Override
    default void onVideoApiCalled(MediaItem mediaItem, String uri, long latencyMs, int statusCode, String responseBody, String params) {}

    /**
     * Empty default for a failed video API call, which carries the item and two strings instead of
     * a status code.
     */
    @Override
    default void onVideoApiError(MediaItem mediaItem, String errorCode, String errorMessage) {}

    /**
     * Fan-out implementation that is itself a VDMSPlayerListener, so it can stand in wherever a
     * single listener is expected while many listeners are registered on it. Overriding onEvent,
     * onVideoApiCalled and onVideoApiError here replaces the empty defaults above, so those events
     * are relayed too. With no registered listeners, every method does nothing.
     */
    class Base extends VideoEventListenerDispatcher<VDMSPlayerListener> implements VDMSPlayerListener {
        @Override
        public void onEvent(TelemetryEvent telemetryEvent) {
            // Listeners are called one after another in the collection's iteration order and on
            // the caller's thread. If one listener throws, the loop ends and the listeners after
            // it miss the event.
            for (VDMSPlayerListener listener : mListeners) {
                listener.onEvent(telemetryEvent);
            }
        }

        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String apiVersion, long callTimeMs, int responseCode, String responseBody, String apiHost) {
            for (VDMSPlayerListener listener : mListeners) {
                // Arguments are passed on position for position, so each listener sees exactly the
                // values the dispatcher received.
                listener.onVideoApiCalled(mediaItem, apiVersion, callTimeMs, responseCode, responseBody, apiHost);
            }
        }

        @Override
        public void onVideoApiError(MediaItem mediaItem, String apiVersion, String errorMsg) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onVideoApiError(mediaItem, apiVersion, errorMsg);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean available) {
            for (VDMSPlayerListener listener : mListeners) {
                // Availability is relayed as given. Base keeps no record of it, so a listener
                // added later does not learn the current state.
                listener.onClosedCaptionsAvailable(available);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean available, boolean selectedByViewer) {
            for (VDMSPlayerListener listener : mListeners) {
                // Both flags go to every listener unchanged.
                listener.onClosedCaptionsEnabled(available, selectedByViewer);
            }
        }

        @Override
        public void onCaptions(List<com.google.android.exoplayer2.text.Cue> captions) {
            // This is the ExoPlayer text cue type, written out in full because the imported Cue is
            // the media item provider's cue type used by the methods below.
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captions) {
            for (VDMSPlayerListener listener : mListeners) {
                // Every listener gets the same list instance. A listener that changes that list
                // changes what the listeners after it receive.
                listener.onCaptionTracksDetection(captions);
            }
        }

        @Override
        public void onCueReceived(List<Cue> cues) {
            for (VDMSPlayerListener listener : mListeners) {
                // These are the provider's Cue objects, not ExoPlayer's, and the same list goes to
                // every listener.
                listener.onCueReceived(cues);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long expiryTimeMs) {
            for (VDMSPlayerListener listener : mListeners) {
                // expiryTimeMs is forwarded untouched. Base does not schedule the matching
                // onCueExit; that must come from the caller.
                listener.onCueEnter(cues, expiryTimeMs);
            }
        }

        @Override
        public void onCueExit(List<Cue> cues) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueExit(cues);
            }
        }

        @Override
        public void onCueSkipped(List<Cue> cues, long enterTimeMs, long expiryTimeMs) {
            for (VDMSPlayerListener listener : mListeners) {
                // Both the enter and expiry times of the skipped cues are passed through, so
                // listeners can tell which span was missed.
                listener.onCueSkipped(cues, enterTimeMs, expiryTimeMs);
            }
        }

        @Override
        public void onMetadata(Map<String, Object> metadata) {
            for (VDMSPlayerListener listener : mListeners) {
                // The same map instance reaches every listener, so changes made by one listener
                // are seen by the next.
                listener.onMetadata(metadata);
            }
        }

        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
            for (VDMSPlayerListener listener : mListeners) {
                // The set and the selected language are passed together. Listeners receive
                // whatever set the caller built, in that set's own ordering.
                listener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
            }
        }

        @Override
        public void onMultiAudioTrackAvailable() {
            for (VDMSPlayerListener listener : mListeners) {
                // Carries no data and only signals the event. Listeners must ask the player for
                // details.
                listener.onMultiAudioTrackAvailable();
            }
        }

        @Override
        public void onIdle() {
            for (VDMSPlayerListener listener : mListeners) {
                // State callbacks from here through onPlayIncomplete are relayed in the order the
                // caller issues them. Base adds no checks on state transitions.
                listener.onIdle();
            }
        }

        @Override
        public void onInitializing() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPrepared();
            }
        }


        @Override
        public void onPlayRequest() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onPlaying() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaying();
            }
        }

        @Override
        public void onFrame() {
            for (VDMSPlayerListener listener : mListeners) {
                // Relayed once per call with no throttling, so the cost grows with the number of
                // registered listeners.
                listener.onFrame();
            }
        }

        @Override
        public void onPaused() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onPlayComplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
            for (VDMSPlayerListener listener : mListeners) {
                // Non-fatal and fatal errors are only forwarded. Base neither stops playback nor
                // retries.
                listener.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean available) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(available);
            }
        }

        @Override
        public void onAudioChanged(long time, float volume, float speed) {
            for (VDMSPlayerListener listener : mListeners) {
                // The time, volume and speed go out as one call, so a listener sees all three
                // values together.
                listener.onAudioChanged(time, volume, speed);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onLightRayEnabled(boolean enabled) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onLightRayEnabled(enabled);
            }
        }

        @Override
        public void onLightRayError(String errorMessage) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onLightRayError(errorMessage);
            }
        }

        @Override
        public void onContentChanged(int currentWindowIndex, MediaItem currentItem, BreakItem breakItem) {
            for (VDMSPlayerListener listener : mListeners) {
                // The window index, the current item and the break item are forwarded as a unit.
                // Base does not check that they agree with each other.
                listener.onContentChanged(currentWindowIndex, currentItem, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem skippedItem, MediaItem nextItem) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onContentSkipped(skippedItem, nextItem);
            }
        }

        @Override
        public void onBitRateChanged(long oldBitRateBps, long newBitRateBps) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBitRateChanged(oldBitRateBps, newBitRateBps);
            }
        }

        @Override
        public void onBitRateSample(long elapsedTimeMs, long downloadedBytes, int elapsedMediaDurationMs, long downloadRateBps) {
            for (VDMSPlayerListener listener : mListeners) {
                // All four sample values are forwarded raw. Any rate math is up to the listeners.
                listener.onBitRateSample(elapsedTimeMs, downloadedBytes, elapsedMediaDurationMs, downloadRateBps);
            }
        }

        @Override
        public void onSelectedTrackUpdated(SelectedTrack track) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSelectedTrackUpdated(track);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            for (VDMSPlayerListener listener : mListeners) {
                // The manifest is typed Object and passed on without a cast. Listeners must know
                // its concrete type.
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onAtlasMarkers(String code) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onAtlasMarkers(code);
            }
        }

        @Override
        public void onPlayTimeChanged(long currentPositionMs, long durationMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayTimeChanged(currentPositionMs, durationMs);
            }
        }

        @Override
        public void onStall() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long playlistTimeMs, long elapsedTimeMs, long bufferedDurationMs) {
            for (VDMSPlayerListener listener : mListeners) {
                // The three timing values describe the stall that timed out and are forwarded
                // unchanged.
                listener.onStallTimedOut(playlistTimeMs, elapsedTimeMs, bufferedDurationMs);
            }
        }

        @Override
        public void onBufferStart() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        @Override
        public void onSeekStart(long fromMs, long toMs) {
            for (VDMSPlayerListener listener : mListeners) {
                // The seek start carries both the origin and the target. The matching
                // onSeekComplete below carries only the target.
                listener.onSeekStart(fromMs, toMs);
            }
        }

        @Override
        public void onSeekComplete(long toMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSeekComplete(toMs);
            }
        }

        @Override
        public void onNetworkRequestCompleted(Uri uri, long responseCode, long durationMs) {
            for (VDMSPlayerListener listener : mListeners) {
                // The response code arrives as a long and is forwarded as a long. Base does not
                // interpret it.
                listener.onNetworkRequestCompleted(uri, responseCode, durationMs);
            }
        }

        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupVideoTracksMap) {
            for (VDMSPlayerListener listener : mListeners) {
                // The grouped track map goes to every listener as the same instance.
                listener.onGroupVideoTracksFound(groupVideoTracksMap);
            }
        }
    }
}
