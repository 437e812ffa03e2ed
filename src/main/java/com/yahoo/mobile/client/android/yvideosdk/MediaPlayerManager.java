/*
 * Wraps one VDMSPlayer, creating and releasing it and passing playback commands, listener
 * registration and state queries through to it. Telemetry events logged while no player exists are
 * buffered and replayed, in order, into the next player built by createNewMediaPlayer. Data-source
 * changes go through trySetDataSource or setMediaPlayerDataSource. These check the engine state,
 * pause or stop the player as needed, and only then hand over media items; a player that is still
 * initializing only sets restartOnInitialized. HLS playlist, playlist cache and Lightray data are
 * stored here and read when a player or a URL source is built. Most queries return false, -1, null
 * or an empty list when there is no player, but several commands call the player directly and need
 * one to exist.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultStream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactory;
import com.dratemex.mobile.client.android.om.OMSDK;
import com.dratemex.mobile.client.android.player.BitmapFetchTask;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.MediaTrackUpdater;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerManager {
    private static String TAG = MediaPlayerManager.class.getSimpleName();

    /**
     * Passed as the playlist argument of the DefaultSource that setDataSource(String) builds; null
     * is allowed and passed through as is.
     */
    @Nullable
    private String hlsPlaylist;
    /**
     * When non-null, each entry becomes one DefaultStream (key as first argument, value as third)
     * inside a single DefaultSourceItem built by setDataSource(String); null means that source
     * gets no items.
     */
    @Nullable
    private Map<String, String> mediaPlayListCache;

    /**
     * Null before createNewMediaPlayer and after disposeCurrentMediaPlayer. play, pause, seek,
     * getDuration, getCurrentTime and the listener setters use it without a null check, so they
     * need a player to exist.
     */
    private VDMSPlayer mediaPlayer;
    /**
     * Read only when a player is constructed, so assigning a new value afterwards does not change
     * the player that already exists.
     */
    private LightrayData lightrayData;
    private final PlayerConfig playerConfig;
    /**
     * Holds events only while mediaPlayer is null; emptied after replay in createNewMediaPlayer
     * and on disposal.
     */
    private final List<TelemetryEvent> pendingTelemetryEvents;
    /**
     * Set only by trySetDataSource when the engine is initializing, and reset to false at the
     * start of every trySetDataSource call.
     */
    private boolean restartOnInitialized = false;

    public MediaPlayerManager(@NonNull final PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        pendingTelemetryEvents = new ArrayList<>();
    }

    /**
     * With no player the event is queued, so events from before creation reach the player in the
     * order they were logged.
     */
    public void logWhenMediaPlayerAvailable(@NonNull final TelemetryEvent event) {
        if (mediaPlayer == null) {
            pendingTelemetryEvents.add(event);
        } else {
            mediaPlayer.logEvent(event);
        }
    }

    /**
     * Any existing player is released first, so at most one player is held at a time; the new one
     * is built with a null playback surface.
     */
    void createNewMediaPlayer(@NonNull final Context context, @Nullable final VideoSink sink, @Nullable final View omTracker) {
        disposeCurrentMediaPlayer();

        mediaPlayer = createMediaPlayer(context, null, omTracker);

        // Send collected events to player
        for (final TelemetryEvent event : pendingTelemetryEvents) {
            mediaPlayer.logEvent(event);
        }
        // Cleared after replay so the same events are not sent again to a later player.
        pendingTelemetryEvents.clear();
    }

    @NonNull
    VDMSPlayer createMediaPlayer(@NonNull final Context context, @Nullable final PlaybackSurface surface, View omTracker) {
        // Takes the application context rather than the caller's context; the Lightray SDK, cache
        // manager and HTTP client come from the YVideoSdk singleton.
        VDMSPlayerImpl playerImpl = new VDMSPlayerImpl(context.getApplicationContext(),
                surface,
                lightrayData,
                playerConfig,
                YVideoSdk.getInstance().getLightraySdk(),
                YVideoSdk.getInstance().getVideoCacheManager(),
                YVideoSdk.getInstance().getVideoOkHttp().getClient());

        try {
            // Probes for the OM SDK class. If it is missing, ClassNotFoundException or
            // NoClassDefFoundError is caught and the player is returned without OM setup.
            Class.forName("com.dratemex.mobile.client.android.om.OMSDK");
            playerImpl.setIsOmEnabledProvider(new IsOMEnabledProviderImpl(YVideoSdk.getInstance().getFeatureManager()));
            if (OMSDK.isActivated()) {
                // The ad session wrapper is created only when OM is activated and the feature
                // manager does not report GDPR.
                if (!YVideoSdk.getInstance().getFeatureManager().isGDPR()) {
                    AdSessionWrapperFactory.createAdSessionWrapperFactory(playerImpl, omTracker);
                }
            }
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            Log.debug(TAG, " Unable to load OMSDK");
        } catch (Exception e) {
            Log.debug(TAG, " Unable to create AdSessionWrapperFactory for OMSDK");
        }

        return playerImpl;
    }

    /**
     * Adds the listener rather than replacing an earlier one, despite the set prefix; the same
     * holds for the other setters below.
     */
    public void setTelemetryListener(@Nullable final TelemetryListener listener) {
        mediaPlayer.addTelemetryListener(listener);
    }

    public void removeTelemetryListener(@Nullable final TelemetryListener listener) {
        mediaPlayer.removeTelemetryListener(listener);
    }

    public void setClosedCaptionsEventListener(@Nullable final ClosedCaptionsEventListener listener) {
        mediaPlayer.addClosedCaptionsEventListener(listener);
    }

    public void setInstrumentationManager(@Nullable final VideoInstrumentationManager manager) {
        mediaPlayer.addPlaybackPerformanceListener(manager);
    }

    public void setPlaybackEventListener(@Nullable final PlaybackEventListener listener) {
        mediaPlayer.addPlaybackEventListener(listener);
    }

    public void setPlayTimeChangedListener(@Nullable PlaybackPlayTimeChangedListener listener) {
        mediaPlayer.addPlaybackPlayTimeChangedListener(listener);
    }

    public void setQosEventListener(@Nullable final QoSEventListener listener) {
        mediaPlayer.addQoSEventListener(listener);
    }

    public void setMultiAudioTrackListener(@Nullable final MultiAudioTrackListener listener) {
        mediaPlayer.addMultiAudioTrackListener(listener);
    }

    public void setMediaItemResponseListener(@Nullable final MediaItemResponseListener listener) {
        mediaPlayer.setMediaItemResponseListener(listener);
    }

    public void setVideoAPITelemetryListener(@Nullable final VideoAPITelemetryListener listener) {
        mediaPlayer.addVideoAPITelemetryListener(listener);
    }

    public void setCueListener(@Nullable final CueListener listener) {
        mediaPlayer.addCueListener(listener);
    }

    public void unregisterCueListener(@Nullable final CueListener listener) {
        mediaPlayer.removeCueListener(listener);
    }

    /**
     * Returns without action when there is no player, it is released, or the engine is not alive.
     * An engine in error gets the items at once; one still initializing only sets
     * restartOnInitialized; any other state is paused if playing and then given the items. With a
     * null engine state nothing is set.
     */
    void trySetDataSource(@NonNull List<MediaItem> mediaItems) {
        Log.debug(TAG, "trySetDataSource - run");
        boolean nullOrReleased = mediaPlayer == null || mediaPlayer.isReleased();
        // Reset before the early return so a true value from an earlier call never outlives this
        // one.
        restartOnInitialized = false;
        if (nullOrReleased) {
            Log.debug(TAG, "trySetDataSource - run - cancelled");
            return;
        }
        VDMSPlayer.EngineState mediaPlayerState = mediaPlayer.getEngineState();
        if (mediaPlayerState != null) {
            boolean valid = mediaPlayerState.inAliveState();
            if (!valid) {
                Log.debug(TAG, "trySetDataSource - run - ended");
                return;
            }
            boolean error = mediaPlayerState.inErrorState();
            if (error) {
                Log.debug(TAG, "trySetDataSource - run - inErrorState");
                setMediaPlayerDataSource(mediaItems);
                return;
            }

            boolean init = mediaPlayerState.inInitializingState();
            if (init) {
                // The items are not applied here; callers read this flag through
                // getRestartOnInitialized.
                restartOnInitialized = true;
            } else {
                // Pausing first means the new items are handed to a player that is no longer
                // playing the old one.
                if (isPlaying()) {
                    mediaPlayer.pause();
                }
                Log.debug(TAG, "trySetDataSource - run - all good");
                setMediaPlayerDataSource(mediaItems);
            }
        }
        Log.debug(TAG, "trySetDataSource - run - ended");
    }

    /**
     * Pauses only an engine that is both alive and playing before release. Nulling the field
     * afterwards makes the null-checked queries report no player.
     */
    void disposeCurrentMediaPlayer() {
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {

            final VDMSPlayer.EngineState mediaPlayerState = mediaPlayer.getEngineState();
            if (mediaPlayerState != null) {
                if (mediaPlayerState.inAliveState() && mediaPlayerState.inPlayingState()) {
                    mediaPlayer.pause();
                }
            }

            mediaPlayer.release();
            mediaPlayer = null;
            // The buffer is emptied at this point, so events logged after disposal start a new
            // queue for the next player.
            pendingTelemetryEvents.clear();
        }
    }

    void invalidateSurface() {
        if (mediaPlayer != null) {
            PlaybackSurface playbackSurface = mediaPlayer.getPlaybackSurface();
            if(playbackSurface != null) {
                playbackSurface.setIsValid(false);
            }
        }
    }

    /**
     * Stops the player when the engine is alive and is either not idle or in error. For example,
     * alive and paused leads to stop, while alive and idle without error is left as is; a dead
     * engine or a missing player is ignored.
     */
    void resetMediaplayer() {
        VDMSPlayer.EngineState mediaPlayerState = mediaPlayer == null ? null : mediaPlayer.getEngineState();

        if (mediaPlayerState != null) {
            boolean valid = mediaPlayerState.inAliveState();
            if (!valid) {
                return;
            }
            boolean error = mediaPlayerState.inErrorState();
            boolean idle = mediaPlayerState.inIdleState();

            if (!idle || error) {
                Log.debug(TAG, "mediaPlayerState in error state? " + error);
                mediaPlayer.stop();
                Log.debug(TAG, "!inIdleState reset complete!");
            }
        }
    }

    /**
     * Resets first so that isReadyToSetDataSource is checked after any stop; if the player still
     * is not ready, the item is not applied. Needs a non-null player.
     */
    void setMediaPlayerDataSource(@NonNull MediaItem mediaItem) {
        Log.debug(TAG, "setMediaPlayerDataSource");
        resetMediaplayer();
        if (mediaPlayer.isReadyToSetDataSource()) {
            setDataSource(mediaItem);
        }
    }

    void setMediaPlayerDataSource(@NonNull List<MediaItem> mediaItems) {
        resetMediaplayer();
        if (mediaPlayer.isReadyToSetDataSource()) {
            setDataSource(mediaItems);
        }
    }

    public boolean isLive() {
        if (mediaPlayer == null) { return false; }
        return mediaPlayer.isLive();
    }

    @Nullable
    public String getHlsPlaylist() {
        return hlsPlaylist;
    }

    public void setHlsPlaylist(@Nullable final String hlsPlaylist) {
        this.hlsPlaylist = hlsPlaylist;
    }

    @Nullable
    public Map<String, String> getMediaPlayListCache() {
        return mediaPlayListCache;
    }

    public void setMediaPlayListCache(@Nullable final Map<String, String> mediaPlayListCache) {
        this.mediaPlayListCache = mediaPlayListCache;
    }

    public LightrayData getLightrayData() {
        return lightrayData;
    }

    public void setLightrayData(LightrayData lightrayData) {
        this.lightrayData = lightrayData;
    }

    void prepareForViewDetach() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareForViewDetach();
        }
    }

    /**
     * Builds a one-source item from the URL. For example, a cache {"a" -> "u1"} gives one
     * DefaultSourceItem holding DefaultStream("a", "", "u1", null, null); a null cache gives an
     * empty item list.
     */
    void setDataSource(@NonNull final String videoUrl) {
        final List<DefaultSourceItem> breakItems = new ArrayList<>();

        if (mediaPlayListCache != null) {
            final List<DefaultStream> defaultStreams = new ArrayList<>();

            for (Map.Entry<String, String> entry:mediaPlayListCache.entrySet()) {
                defaultStreams.add(new DefaultStream(entry.getKey(), "", entry.getValue(), null, null));
            }

            breakItems.add(new DefaultSourceItem(defaultStreams));
        }
        DefaultMediaItem defaultMediaItem = new DefaultMediaItem("", new DefaultSource(videoUrl, null, hlsPlaylist, breakItems));
        mediaPlayer.setSource(defaultMediaItem);
    }

    void setDataSource(@NonNull final MediaItem mediaItem) {
        mediaPlayer.setSource(mediaItem);
    }

    /**
     * Unlike the other two overloads, this one skips the call when there is no player.
     */
    void setDataSource(@NonNull final List<MediaItem> mediaItems) {
        if(mediaPlayer != null) {
            mediaPlayer.setSource(mediaItems);
        }
    }

    void cleanupDispose() {
        disposeCurrentMediaPlayer();
    }

    /**
     * A null engine state counts as not alive.
     */
    boolean isMediaPlayerAlive() {
        if (mediaPlayer == null) {
            return false;
        }

        VDMSPlayer.EngineState mediaPlayerState = mediaPlayer.getEngineState();
        return mediaPlayerState != null && mediaPlayerState.inAliveState();
    }

    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    boolean inCompleteState() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inCompleteState();
    }

    boolean inErrorState() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inErrorState();
    }

    /**
     * Compares references, so only the very same player instance matches.
     */
    boolean equalsMediaPlayer(@Nullable VDMSPlayer mediaPlayer) {
        return this.mediaPlayer == mediaPlayer;
    }

    public long getDuration() {
        return mediaPlayer.getDurationMs();
    }

    /**
     * Returns -1 when there is no player, so a caller can tell that apart from a real count of
     * zero.
     */
    public int getDroppedFrameCount() {
        if(mediaPlayer != null) {
            return mediaPlayer.getDroppedFrameCount();
        }
        return -1;
    }

    public long getCurrentIndicatedBitRate() {
        if(mediaPlayer != null) {
            // Bits per second become kilobits by integer division, so 2,500,000 gives 2500 and
            // 1999 gives 1; -1 means no player.
            return mediaPlayer.getCurrentIndicatedBitRateBps()/1000;
        }
        return -1;
    }

    public long getCurrentObservedBitRate() {
        if(mediaPlayer != null) {
            return mediaPlayer.getCurrentObservedBitRateBps()/1000;
        }
        return -1;
    }

    public long getMaxAllowedBitRate() {
        if(mediaPlayer != null) {
            return mediaPlayer.getMaxBitrateBps()/1000;
        }

        return -1;
    }

    /**
     * Always returns 0.
     */
    @Deprecated
    float sinkAudioFaderLevel() {
        return 0;
    }

    public long getCurrentPlayTime() {
        // Returns 0 until playback is ready, instead of asking the engine for a position.
        if (!isPlaybackReady()) {
            return 0L;
        }
        return mediaPlayer.getCurrentPositionMs();
    }

    @Nullable
    PlaybackSurface getPlaybackSurface() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlaybackSurface();
        }
        return null;
    }

    /**
     * Always returns false, so a surface is never reported as reusable.
     */
    @Deprecated
    public boolean canReusePlaybackSurface(final boolean newOpaque, final boolean protection) {
        return false;
    }

    public boolean isPlaybackReady() {
        return mediaPlayer != null && mediaPlayer.isPlaybackReady();
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayer != null && mediaPlayer.hasPlaybackBegun();
    }

    public boolean renderedFirstFrame() {
        return mediaPlayer != null && mediaPlayer.renderedFirstFrame();
    }

    @Deprecated
    void clearPlaceholderImage(boolean logicVideoAvailable) {
        // no-op
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inPlayingState();
    }

    public boolean isPaused() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inPausedState();
    }

    public boolean isPlaybackComplete() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inCompleteState();
    }

    /**
     * Readiness to pause, play and seek all reduce to the same isPlaybackReady check.
     */
    public boolean isReadyToPause() {
        return mediaPlayer != null && mediaPlayer.isPlaybackReady();
    }

    public boolean isReadyToPlay() {
        return mediaPlayer != null && mediaPlayer.isPlaybackReady();
    }

    public boolean isReadyToSeek() {
        return mediaPlayer != null && mediaPlayer.isPlaybackReady();
    }

    /**
     * Unlike getCurrentPlayTime, this has no readiness or null check and reads the engine position
     * directly.
     */
    public long getCurrentTime() {
        return mediaPlayer.getCurrentPositionMs();
    }

    @Deprecated
    public void trySetSinkSurface(@Nullable VideoSink videoSink) {
        // no-op
    }

    boolean isMediaPlayerReleased() {
        // Also true with no player at all, so a missing player counts as released.
        return  mediaPlayer == null || mediaPlayer.isReleased();
    }

    void setAudioLevel(float newVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioLevel(newVolume);
        }
    }

    /**
     * The comparison is exact on floats, so 0.5f and 0.50001f count as different and the level is
     * set.
     */
    void updateAudioLevel(float level) {
        // only set the level when it differs from the player's current one
        if (mediaPlayer != null && mediaPlayer.getAudioLevel() != level) {
            setAudioLevel(level);
        }
    }

    void play() {
        mediaPlayer.play();
    }

    /**
     * maxSeekTime is passed unchanged to skipNextVideo; without a player the call does nothing.
     */
    public void playNextVideo(long maxSeekTime) {
        if (mediaPlayer != null) {
            mediaPlayer.skipNextVideo(maxSeekTime);
        }
    }

    public void playPreviousVideo(long maxSeekTime) {
        if (mediaPlayer != null) {
            mediaPlayer.skipPreviousVideo(maxSeekTime);
        }
    }

    void pause() {
        mediaPlayer.pause();
    }

    void seek(long milliseconds) {
        mediaPlayer.seek(milliseconds);
    }

    void prepareToPlay(long milliseconds) {
        mediaPlayer.prepareToPlay(milliseconds);
    }

    /**
     * Forwards the item index and start position together, for playing from a given item of a list
     * source.
     */
    void prepareToPlay(int index, long positionMs) {
        mediaPlayer.prepareToPlay(index, positionMs);
    }

    /**
     * Does nothing unless playback is ready; in that case the listener is not passed on and no
     * attempts are made.
     */
    public void getCurrentBitmap(@Nullable BitmapFetchTask.Listener listener, int maxAttempts) {
        if (isPlaybackReady() && mediaPlayer != null) {
            mediaPlayer.getCurrentBitmap(listener, maxAttempts);
        }
    }

    @Deprecated
    public void setPlaceHolderImage(Bitmap bitmap) {
        // no-op
    }

    VDMSPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Only reflects the last trySetDataSource call, which resets it at the start.
     */
    boolean getRestartOnInitialized() {
        return restartOnInitialized;
    }

    public void updateWithMediaTrack(@NonNull MediaTrack trackInfo) {
        // Forwards only when the player also implements MediaTrackUpdater; otherwise the track
        // info is ignored.
        if(mediaPlayer instanceof MediaTrackUpdater) {
            mediaPlayer.updateWithMediaTrack(trackInfo);
        }
    }

    /**
     * Returns null with no player, while getCurrentMediaItems returns an empty list in that case.
     */
    public List<MediaTrack> getAudioTracks() {
        if(mediaPlayer != null) {
            return mediaPlayer.getAudioTracks();
        }
        return null;
    }

    public void setRepeat(boolean repeat){
        if(mediaPlayer != null) {
            mediaPlayer.setRepeat(repeat);
        }
    }

    /**
     * Copies the items into a new list, so changing the result leaves the player's list untouched;
     * empty when there is no player.
     */
    public List<MediaItem> getCurrentMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();

        if(mediaPlayer != null) {
            mediaItems.addAll(mediaPlayer.getAllMediaItems());
        }
        return mediaItems;
    }


    public MediaItem getCurrentMediaItem() {
        if(mediaPlayer != null) {
            return mediaPlayer.getCurrentMediaItem();
        }
        return null;
    }

    /**
     * Returns null both when there is no player and when the player itself returns none.
     */
    public BreakItem getCurrentBreakItem() {
        if (mediaPlayer == null) {
            return null;
        }

        return mediaPlayer.getCurrentBreakItem();
    }
}
