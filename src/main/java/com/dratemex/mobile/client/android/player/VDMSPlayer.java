package com.dratemex.mobile.client.android.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;

import java.util.List;
import java.util.Set;

/**
 * Main VDMS player interface.
 */
public interface VDMSPlayer {
    /**
     * Loads the media items to be played.
     *
     * @param mediaItems one or more instances of MediaItem
     */
    void setSource(final List<MediaItem> mediaItems);

    /**
     * Loads the media item to be played.
     *
     * @param mediaItem instance of MediaItem
     */
    void setSource(final MediaItem mediaItem);
    
    /**
     * Updates with a media track.
     *
     * @param mediaTrack instance of MediaTrack
     */
    void updateWithMediaTrack(MediaTrack mediaTrack);

    /**
     * Prepares the player for playback
     *
     * @param windowIndex the index within the playlist of the item at which playback should be started
     * @param positionMs  the offset in milli seconds within the media item to start playback
     */
    void prepareToPlay(final int windowIndex, final long positionMs);

    /**
     * Starts or resumes playback of the current media item
     */
    void play();

    /**
     * Pause playback of the current media item
     */
    void pause();

    /**
     * Whether playback should proceed when the player is ready
     *
     * @param playWhenReady true, boolean indicating whether playback should go to the playing state
     *                      when the player is ready
     */
    void setPlayWhenReady(final boolean playWhenReady);

    /**
     * Sets whether playback should repeat
     */
    void setRepeat(final boolean shouldRepeat);

    /**
     * Seek to the specified position.
     *
     * @param positionMs the offset in milli seconds within the media item to start a new playback
     */
    void seek(final long positionMs);

    /**
     * Skips to the previous video.
     *
     * @param skipTimeMs skip time
     */
    void skipPreviousVideo(final long skipTimeMs);

    /**
     * Skips to the next video.
     *
     * @param skipTimeMs skip time
     */
    void skipNextVideo(final long skipTimeMs);

    /**
     * Skips the current ad
     */
    void skipAd();

    /**
     * Set the output video surface view
     *
     * @param surfaceView the view to render the output
     */
    void setVideoSurfaceView(final SurfaceView surfaceView);

    /**
     * Clear a previously set surface view from the player
     *
     * @param surfaceView to remove
     */
    void clearVideoSurfaceView(final SurfaceView surfaceView);

    /**
     * Set the output video texture view
     *
     * @param textureView a view to render the video to
     */
    void setVideoTextureView(final TextureView textureView);

    /**
     * Clear a previously set texture view from the player
     *
     * @param textureView to remove
     */
    void clearVideoTextureView(final TextureView textureView);

    /**
     * Sets the output surface holder
     *
     * @param surfaceHolder the surface holder to render to
     */
    void setVideoSurfaceHolder(final SurfaceHolder surfaceHolder);

    /**
     * clear a previously set surface holder from the player
     *
     * @param surfaceHolder the surface holder to clear
     */
    void clearVideoSurfaceHolder(final SurfaceHolder surfaceHolder);

    /**
     * Sets the video surface for the player.
     *
     * @param surface the output surface for video
     */
    void setVideoSurface(final Surface surface);

    /**
     * remove the surface from the player.
     *
     * @param surface the surface to remove from player
     */
    void clearVideoSurface(final Surface surface);

    /**
     * remove the surface from the player.
     */
    void clearVideoSurface();

    /**
     * Sets the playback surface
     *
     * @param playbackSurface The playback surface to set
     */
    void setPlaybackSurface(PlaybackSurface playbackSurface);

    /**
     * Gets playback surface
     *
     * @return Playback surface
     */
    PlaybackSurface getPlaybackSurface();

    /**
     * add a component listener to the player.
     *
     * @param vdmsPlayerListener listener
     */
    void addVDMSPlayerListener(final VDMSPlayerListener vdmsPlayerListener);

    /**
     * remove a previously set component listener from the player.
     *
     * @param vdmsPlayerListener listener
     */
    void removeVDMSPlayerListener(final VDMSPlayerListener vdmsPlayerListener);

    /**
     * add a playback performance listener.
     *
     * @param playbackPerformanceListener listener to add
     */
    void addPlaybackPerformanceListener(
        final PlaybackPerformanceListener playbackPerformanceListener);

    /**
     * remove a previously set playback performance listener.
     *
     * @param playbackPerformanceListener listener to remove
     */
    void removePlaybackPerformanceListener(
        final PlaybackPerformanceListener playbackPerformanceListener);

    /**
     * add a playback play time changed listener.
     *
     * @param playbackPlayTimeChangedListener listener to add
     */
    void addPlaybackPlayTimeChangedListener(
        final PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener);

    /**
     * remove playback play time changed listener.
     *
     * @param playbackPlayTimeChangedListener listener to remove
     */
    void removePlaybackPlayTimeChangedListener(
        final PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener);

    /**
     * add a playback event listener.
     *
     * @param playbackEventListener listener to add
     */
    void addPlaybackEventListener(final PlaybackEventListener playbackEventListener);

    /**
     * remove playback event changed listener.
     *
     * @param playbackEventListener listener to remove
     */
    void removePlaybackEventListener(final PlaybackEventListener playbackEventListener);

    /**
     * add a multi audio tracks listener.
     *
     * @param multiAudioTrackListener listener to add
     */
    void addMultiAudioTrackListener(final MultiAudioTrackListener multiAudioTrackListener);

    /**
     * remove multi audio tracks listener.
     *
     * @param multiAudioTrackListener listener to remove
     */
    void removeMultiAudioTrackListener(final MultiAudioTrackListener multiAudioTrackListener);

    /**
     * add a video tracks listener.
     *
     * @param videoTrackListener listener to add
     */
    void addVideoTrackListener(final VideoTrackListener videoTrackListener);

    /**
     * remove video tracks listener.
     *
     * @param videoTrackListener listener to remove
     */
    void removeVideoTrackListener(final VideoTrackListener videoTrackListener);

    /**
     * Add a cue event listener
     *
     * @param cueListener cue listener
     */
    void addCueListener(final CueListener cueListener);

    /**
     * Remove cue listener
     *
     * @param cueListener cue listener
     */
    void removeCueListener(final CueListener cueListener);

    /**
     * Returns a boolean indicating whether live scrubbing is possible.
     *
     * @return true if live scrubbing is possible and false otherwise
     */
    boolean isLiveScrubbing();

    /**
     * Returns the position of the current media item.
     *
     * @return position in milli seconds
     */
    long getCurrentPositionMs();

    /**
     * Get the duration of the current media item in milli seconds
     *
     * @return duration in milli seconds
     */
    long getDurationMs();

    /**
     * Get a bitmap from the current position of the video for the desired width
     *
     * @param listener  listener to add
     * @param maxWidth width of the bitmap.
     */
    void getCurrentBitmap(final BitmapFetchTask.Listener listener, final int maxWidth);

    /**
     * Return the {@link EngineState} for the player
     *
     * @return {@link EngineState}.
     */
    EngineState getEngineState();

    /**
     * @return list of {@link MediaItem}
     */
    List<MediaItem> getAllMediaItems();

    /**
     * Returns true if there is an ad playing
     *
     * @return true if there is an ad playing
     */
    boolean isPlayingAd();

    /**
     * @return the class that provides ad break information
     */
    AdBreaksProvider getAdBreaks();

    /**
     * @return the total number of ad groups
     */
    int getAdGroupCount();

    /**
     * @return the current ad group index
     */
    int getAdGroupIndex();

    /**
     * Determines whether current item is live media item
     *
     * @return true if player is currently playing live content.
     */
    boolean isLive();

    /**
     * Updates the PlayerConfig.
     *
     * @param playerConfig instance of PlayerConfig.
     */
    void setPlayerConfig(final PlayerConfig playerConfig);

    /**
     * Set Closed Captions Event listener
     *
     * @param listener listener to invoke
     */
    void addClosedCaptionsEventListener(final ClosedCaptionsEventListener listener);

    /**
     * Remove Closed Captions Event listener
     *
     * @param listener listener to remove
     */
    void removeClosedCaptionsEventListener(final ClosedCaptionsEventListener listener);

    /**
     * Stop playback of the current media item
     */
    void stop();

    /**
     * Releases the player resources.
     */
    void release();

    boolean isReleased();

    /**
     * Updates the preferred audio language
     */
    void updatePreferredAudioLanguage(final String locale);

    /**
     * Get languages that are available to choose
     */
    Set<String> getAudioLanguages();

    /**
     * Get current selected audio language
     */
    String getCurrentAudioLanguage();

    /**
     * Whether the player is initialized
     *
     * @return true, if configured
     */
    boolean isPlaybackReady();

    /**
     * @return {@code true} if the player is initialized
     */
    boolean isReadyToSetDataSource();

    /**
     * Gets the player id for the player
     *
     * @return playerId
     */
    String getPlayerId();

    /**
     * Adds {@link MultiAudioLanguageListener}
     *
     * @param multiAudioLanguageListener listener to add
     */
    void addMultiAudioLanguageListener(MultiAudioLanguageListener multiAudioLanguageListener);

    /**
     * Removes {@link MultiAudioLanguageListener}
     *
     * @param multiAudioLanguageListener listener to remove
     */
    void removeMultiAudioLanguageListener(MultiAudioLanguageListener multiAudioLanguageListener);

    /**
     * If the player has played at position > 0, will return true.
     *
     * @return true if playback position has ever been > 0
     */
    boolean hasPlaybackBegun();

    /**
     * Gets the number of dropped frames since the start of playback
     *
     * @return the number of dropped frames since the start of playback
     */
    int getDroppedFrameCount();

    /**
     * Adds {@link TelemetryListener}
     *
     * @param telemetryListener listener to add
     */
    void addTelemetryListener(TelemetryListener telemetryListener);

    /**
     * Removes {@link TelemetryListener}
     *
     * @param telemetryListener listener to remove
     */
    void removeTelemetryListener(TelemetryListener telemetryListener);

    /**
     * Checks whether the content is protected or not.
     */
    boolean isContentProtected();

    /**
     * log a telemetry event.
     */
    void logEvent(final TelemetryEvent event);

    /**
     * Get breaks data of the current media item
     *
     * @return BreakItem
     */
    BreakItem getCurrentBreakItem();

    /**
     * Returns duration that is watched
     *
     * @return watched duration
     */
    long getDurationWatchedMs();

    /**
     * Returns a single item, unlike getAllMediaItems, which returns the whole playlist.
     * getCurrentBreakItem above gives the break data for this same item.
     */
    MediaItem getCurrentMediaItem();

    /**
     * Returns the current content type for the player
     *
     * @return integer representing the content type of the media item
     */
    int getCurrentContentType();

    /**
     * Prepares the player for playback
     *
     * @param positionMs the offset in milli seconds within the media item to start playback
     */
    void prepareToPlay(final long positionMs);

    /**
     * Gets playback buffered duration in milliseconds
     *
     * @return buffered duration
     */
    long getBufferedDurationMs();

    /**
     * Returns a boolean indicating whether the first frame has been rendered
     *
     * @return true if the first frame has been rendered
     */
    boolean renderedFirstFrame();

    /**
     * Returns the current observed bit rate
     *
     * @return current observed bit rate in bits/s
     */
    long getCurrentObservedBitRateBps();

    /**
     * Returns the current indicated bit rate
     *
     * @return current indicated bit rate in bits/s
     */
    long getCurrentIndicatedBitRateBps();

    /**
     * Set volume level ranges form 0.0 to 1.0, Use this to mute the player
     *
     * @param volumeLevel float in the range [0, 1] representing volume level
     */
    void setAudioLevel(final float volumeLevel);

    /**
     * Get the current volume level ranges form 0.0 to 1.0
     *
     * @return current volume level in float
     */
    float getAudioLevel();

    /**
     * Add a qos event listener.
     *
     * @param qosEventListener listener to add
     */
    void addQoSEventListener(final QoSEventListener qosEventListener);

    /**
     * remove a qos event listener.
     *
     * @param qosEventListener listener to remove
     */
    void removeQoSEventListener(final QoSEventListener qosEventListener);

    /**
     * Returns the BitRate configured for the stream
     *
     * @return maxBitrate configured for the player
     */
    long getMaxBitrateBps();

    /**
     * Sets the max bitrate that the player will use while playing the video.
     *
     * @param bitrate bitrate to use
     */
    void setMaxBitrate(final int bitrate);

    /**
     * Gets Audio tracks that are available for the video
     *
     * @return list of {@link MediaTrack}
     */
    List<MediaTrack> getAudioTracks();

    /**
     * Gets current player state
     *
     * @return current state of player
     */
    VDMSPlayerStateSnapshot getPlayerState();

    /**
     * Restores the state of the player
     *
     * @param vdmsPlayerStateSnapshot player state to be restored
     */
    void restorePlayerState(final VDMSPlayerStateSnapshot vdmsPlayerStateSnapshot);

    /**
     * Returns the lightray error
     *
     * @return error string from lightray.
     */
    String getLightrayError();

    /**
     * Returns a boolean indicating whether LightRay server is enabled or not.
     *
     * @return {@code true} if LightRay is enabled.
     */
    boolean isLightrayEnabled();

    /**
     * Add listener for video api telemetry
     *
     * @param videoAPITelemetryListener listener
     */
    void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Remove listener for video api telemetry
     *
     * @param videoAPITelemetryListener listener
     */
    void removeVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Set response element to listener
     *
     * @param mediaItemResponseListener interface listener
     */
    void setMediaItemResponseListener(MediaItemResponseListener mediaItemResponseListener);

    /**
     * Prepare player for destroy view
     */
    void prepareForViewDetach();

    /**
     * Player state is exposed as a set of yes/no questions rather than one value. The interface
     * does not say whether more than one can be true at once, so callers should test for the state
     * they need instead of inferring it from the others being false.
     */
    interface EngineState {
        boolean inInitializingState();

        boolean inInitializedState();

        boolean inPreparingState();

        boolean inPreparedState();

        boolean inIdleState();

        /**
         * Listed apart from the specific states. It does not define which of them count as alive,
         * so don't treat it as equal to any one of them.
         */
        boolean inAliveState();

        boolean inPlayingState();

        boolean inPausedState();

        /**
         * Error and complete are separate checks, so a caller waiting for playback to end has to
         * test both.
         */
        boolean inErrorState();

        boolean inCompleteState();
    }

    /**
     * Ad break data for the current item, as returned by getAdBreaks.
     */
    interface AdBreaksProvider {
        /**
         * Break times come back as a list of Integer. The interface fixes no unit, so check the
         * implementation before mixing them with the millisecond values elsewhere in this
         * interface.
         */
        List<Integer> getAdBreaksTime();

        /**
         * Takes a boxed Integer as its index, so the argument can be null at the call site.
         */
        boolean hasWatchedAdBreak(Integer currentIndex);
    }
}
