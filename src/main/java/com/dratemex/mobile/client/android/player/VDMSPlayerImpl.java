/*
 * Wraps an ExoPlayer instance as a playlist video player. setSource builds a
 * MediaItemPlaylistMediaSource from media items, and play, pause, seek and stop drive the
 * underlying player. ExoPlayer callbacks for state, timeline, discontinuities, tracks, load errors
 * and cues arrive through the overrides here and are turned into events on a set of listener
 * fan-outs, each reached through an add and remove pair, with a TelemetryManager registered on
 * several of them to forward telemetry. Engine state is split between ExoPlayerEngineState's int
 * and flags such as mIsPrepared, mIsSeeking and mPlaybackHasBegun: initialize resets the flags and
 * onPlayerStateChanged advances them. Source errors are either recovered here, by rebuilding the
 * source or restarting with text renderers off, or reported as fatal or non-fatal errors.
 * getPlayerState and restorePlayerState carry the playlist, position and telemetry decorator from
 * one instance to another.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.bitrate.SelectedTrack;
import com.dratemex.mobile.client.android.analytics.TelemetryEventBroadcaster;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.cue.CueManager;
import com.dratemex.mobile.client.android.player.cue.Id3CueManager;
import com.dratemex.mobile.client.android.player.extensions.DefaultMediaItemResponseListener;
import com.dratemex.mobile.client.android.player.extensions.MediaItemPlaylistMediaSource;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.extensions.MediaSourceProvider;
import com.dratemex.mobile.client.android.player.extensions.TextRenderer;
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.TelemetryManager;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.listeners.WatchDurationListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.SurfaceViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.util.Clock;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Builds on SimpleVDMSPlayer and reads its fields player, trackSelector, mMediaSource,
 * mainHandler, mPlaybackSurface and mPlayerConfig directly; most public methods return early or a
 * default such as 0, null or INVALID_VALUE when player is null.
 */
public class VDMSPlayerImpl extends SimpleVDMSPlayer implements TextOutput, MediaTrackUpdater, VDMSPlayer, MediaItemResponseListener {

    /**
     * Error code used for a source error.
     */
    public static final String SOURCE_ERROR = "1";

    /**
     * Error code used for a playback error.
     */
    public static final String PLAYBACK_ERROR = "2";

    /**
     * Error code when player paused for long timeout.
     */
    public static final String LIVE_PLAY_PAUSE_WARN = "3";

    /**
     * Returned by getAdGroupCount, getAdGroupIndex and getCurrentContentType when there is no
     * player or, for getAdGroupCount, no ad playing.
     */
    public static final int INVALID_VALUE = -1;
    private static final String TAG = VDMSPlayerImpl.class.getSimpleName();
    /**
     * Kept equal to PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS, which is the value actually passed to
     * the media clock in the constructor, play and seek.
     */
    public static final int PLAYBACK_CLOCK_TICK_INTERVAL_IN_SECONDS = 1;
    /**
     * A text track whose format id equals this value is left out of the caption track list built
     * in onTracksChanged, while other text tracks are kept.
     */
    private static final String EXOPLAYER_CC608_FAKE_TRACK_ID = "1/8219";
    /**
     * Separators used when an HTTP error's response code, message and URI are joined into one log
     * or error string.
     */
    private static final String MESSAGE = ", message: ";
    private static final String URI = ", uri: ";

    public static final long PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS = 1000L;

    /**
     * Values of ExoPlayerEngineState.state; listener callbacks fire only when setState moves to a
     * different value, so setting the same state twice notifies once.
     */
    private static final int ENG_STATE_NOT_INITIALIZED = -1;
    private static final int ENG_STATE_INITIALIZING    = 0;
    private static final int ENG_STATE_INITIALIZED     = 1;
    private static final int ENG_STATE_ERROR           = 2;
    private static final int ENG_STATE_RELEASED        = 3;
    
    /**
     * Error types carried in ErrorExtras; with ERROR_FATAL, setState also releases the player
     * after notifying listeners, while ERROR_NON_FATAL only notifies.
     */
    private static final int ERROR_FATAL = 1;
    private static final int ERROR_NON_FATAL = 2;

    private static final int IGNORE_CONFIG_OVERRIDES = -1;
    /**
     * Built in the full constructor; the no-argument constructor leaves it null.
     */
    private ExoPlayerEngineState mEngineState;
    /**
     * Set on the first READY with playWhenReady true and cleared by initialize; gates buffer
     * events, pause events and isLive.
     */
    private boolean mPlaybackHasBegun;
    /**
     * Set on the first READY after initialize and cleared by initialize and by the live scrub path
     * in seek, which forces a fresh prepared notification.
     */
    private boolean mIsPrepared;
    /**
     * Raised by a live scrub in seek and lowered by the READY that reports the scrub's seek
     * completion.
     */
    private boolean mIsLiveScrubbing;
    /**
     * True between a reported onBufferStart and its matching onBufferComplete, so each rebuffer is
     * reported once.
     */
    private boolean mIsBuffering;
    /**
     * Set by a VOD seek and cleared on the next READY, which reports onSeekComplete.
     */
    private boolean mIsSeeking;
    /**
     * Only ever set by setState(ENG_STATE_RELEASED) and cleared by initialize; inAliveState reads
     * it.
     */
    private boolean mIsMediaPlayerReleased;
    /**
     * Ticks every PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS while playing; started by play and seek,
     * stopped by pause, stop, completion and release.
     */
    public Clock mMediaClock;
    /**
     * Receives the media clock's ticks once initializePlaybackClock has registered it, and reports
     * play time to mPlaybackPlayTimeChangedListener.
     */
    public PlaybackClock mPlaybackClock;
    /**
     * Mirrors the latest onLoadingChanged value and is cleared on the first READY; read by
     * inPreparingState.
     */
    private boolean mIsPreparing;
    private PingManager pingManager;

    /**
     * Maps each registered PlaybackEventListener to its de-duplicating wrapper so removal can find
     * the wrapper; weak keys let a listener that is never removed be collected.
     */
    private final WeakHashMap<PlaybackEventListener, PlayerEventListenerOnContentChangedDeDuper> playbackEventListenerToWrapperMap = new WeakHashMap<>();

    /**
     * Fan-out for playback events; also filters repeated content changes and re-enables text
     * renderers on item changes (see PlaybackEventListenerInternal).
     */
    private final PlaybackEventListenerInternal mPlaybackEventListener = new PlaybackEventListenerInternal();
    private final PlaybackPlayTimeChangedListener.Base mPlaybackPlayTimeChangedListener = new PlaybackPlayTimeChangedListener.Base();
    private final ClosedCaptionsEventListener.Base mClosedCaptionsEventListener = new ClosedCaptionsEventListener.Base();
    private final QoSEventListener.Base  mQosEventListener = new QoSEventListener.Base();
    /**
     * Registered for play-time updates in the constructor; getDurationWatchedMs reads its total.
     */
    private final WatchDurationListener watchDurationListener = new WatchDurationListener(this);
    private final PlaybackPerformanceListener.Base mPlaybackPerformanceListener = new PlaybackPerformanceListener.Base();
    private final MultiAudioTrackListener.Base mMultiAudioTrackListener = new MultiAudioTrackListener.Base();
    /**
     * Turns audio track events into language events and answers getAudioLanguages and
     * getCurrentAudioLanguage.
     */
    private final MultiAudioTrackToLanguageAdapter multiAudioLanguageListenerAdapter = new MultiAudioTrackToLanguageAdapter(this);
    private final VideoTrackListener.Base videoTrackListener = new VideoTrackListener.Base();

    private final VideoAPITelemetryListener.Base mVideoApiTelemetryListener = new VideoAPITelemetryListener.Base();

    /**
     * Both cue managers receive every cue listener added through addCueListener and are destroyed
     * in release.
     */
    private CueManager cueManager;
    private Id3CueManager id3CueManager;
    /**
     * Replaced by onTracksChanged only when audio tracks are found, so an item with no audio keeps
     * the previous list.
     */
    List<MediaTrack> mAudioTracks;
    /**
     * Window index used by getCurrentMediaItem as a fallback into getAllMediaItems when the
     * timeline has no tagged item; C.INDEX_UNSET after an empty or null setSource, 0 after a
     * non-empty one, and the player's window after each discontinuity.
     */
    private int currentWindow;
    /**
     * Unmodifiable copy of the last list given to setSource, or null; play and
     * BehindLiveWindowException recovery pass it back to setSource.
     */
    private List<MediaItem> mediaItems;
    List<MediaItem> getMediaItems() { return mediaItems; }
    /**
     * Last non-null item seen by handleMediaItemTransitionInstrumentation, used to detect a change
     * of item for video completed and started telemetry.
     */
    private MediaItem currentMediaItem;
    private TelemetryEventDecorator telemetryEventDecorator;
    private IsOMEnabledProvider isOmEnabledProvider;

    /**
     * Recreated each time initTelemetryEventDecorator runs, so a restore also replaces it before
     * the source is rebuilt.
     */
    private LiveInStreamBreakManager liveInStreamBreakManager;
    private MediaItemResponseListener mediaItemResponseListener = new DefaultMediaItemResponseListener();
    /**
     * Copied from the player at each position discontinuity; isPlayingAd also counts live
     * in-stream breaks.
     */
    private boolean isPlayingAd;

    private TelemetryEventBroadcaster telemetryEventBroadcaster;
    private TelemetryManager telemetryManager;
    /**
     * Microseconds added to the text renderer's position in createSimpleExoplayer; 0 for live
     * streams, otherwise the current period's offset from getTextRendererOffsetUs.
     */
    private long currentPeriodTextOffset = 0;
    /**
     * Posted by pause with the configured live pause timeout and removed by play, stop and
     * release.
     */
    private LiveVideoPauseRunnable mLiveVideoPauseRunnable = new LiveVideoPauseRunnable();

    /**
     * Random per instance and returned by getPlayerId; restorePlayerState replaces it with the
     * saved id.
     */
    private String uniqueId = UUID.randomUUID().toString();

    /**
     * Last playWhenReady seen in onPlayerStateChanged; read by getPlayWhenReady and the video
     * preparing event.
     */
    private boolean mPlayWhenReady;
    /**
     * Previous playback state, used to report STATE_ENDED only on the transition into it rather
     * than on repeated ENDED callbacks.
     */
    private int lastPlaybackState;
    /**
     * Sum of dropped frames since the last initialize.
     */
    private int mDroppedFramesCount;
    /**
     * Copied from the config at construction; isCrashReportingAllowed also needs the crash manager
     * to be started.
     */
    private boolean isCrashManagerAvailable;
    private Context context;

    /**
     * reused {@link Timeline.Period} instance for live position lookups
     */
    private Timeline.Period period;

    private AtomicLong currentCaptionsOffset = new AtomicLong(0);

    /**
     * Only the field initializers run here, so mEngineState, the clocks, the cue managers and the
     * telemetry objects stay null and methods that use them need one of the other constructors.
     */
    public VDMSPlayerImpl() {
    }

    protected VDMSPlayerImpl(Context context) {
        this(context, PlayerConfig.DEFAULT);
    }

    protected VDMSPlayerImpl(Context context, PlayerConfig playerConfig) {
        this(context, null, null, playerConfig, null, null, null);
    }

    public VDMSPlayerImpl(Context context,
            PlaybackSurface playbackSurface,
            LightrayData lightrayData,
            PlayerConfig playerConfig,
            Object analyticsToken,
            VideoCacheManager videoCacheManager,
            OkHttpClient okHttpClient) {
        // Passes -1 for the three buffer sizes, which the base constructor receives unchanged.
        this(context, playbackSurface, lightrayData, playerConfig, -1, -1, -1, analyticsToken, videoCacheManager, okHttpClient);
    }

    public VDMSPlayerImpl(Context context,
                          PlaybackSurface playbackSurface,
                          LightrayData lightrayData,
                          PlayerConfig playerConfig,
                          int minBufferMs,
                          int maxBufferMs,
                          int minBufferForPlaybackMs,
                          Object analyticsToken,
                          VideoCacheManager videoCacheManager,
                          OkHttpClient okHttpClient) {
        // The base constructor must leave player non-null, since the lines below dereference it
        // without a check.
        super(context,
                playbackSurface,
                lightrayData,
                playerConfig,
                minBufferMs,
                maxBufferMs,
                minBufferForPlaybackMs,
                analyticsToken,
                videoCacheManager,
                okHttpClient);
        this.context = context;
        mEngineState = new ExoPlayerEngineState();

        // Makes this instance the player's text output so onCues receives cues; release removes it
        // again.
        player.addTextOutput(this);
        period = new Timeline.Period();
        // The clock keeps the config so setPlayerConfig can later push a new one to it.
        mPlaybackClock = new PlaybackClock(this, playerConfig);
        mMediaClock = new Clock("MediaClock", PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS);
        // Registered before any telemetry listener, so watch duration is counted from the first
        // tick.
        addPlaybackPlayTimeChangedListener(watchDurationListener);
        pingManager = new PingManager(this);

        cueManager = new CueManager(this);
        // The ID3 cue manager is bound to the player while the other cue manager is bound to this
        // instance.
        id3CueManager = new Id3CueManager(player);

        // The broadcaster must exist before the decorator, which wraps it; the local decorator is
        // stored into the field by initTelemetryEventDecorator.
        telemetryEventBroadcaster = new TelemetryEventBroadcaster();
        TelemetryEventDecorator telemetryEventDecorator = new TelemetryEventDecorator(telemetryEventBroadcaster);
        initTelemetryEventDecorator(telemetryEventDecorator);

        // Read once here; a later config change through setPlayerConfig does not change crash
        // reporting.
        isCrashManagerAvailable = playerConfig.isYCrashManagerEnabled();
    }

    /**
     * Stores the decorator, logs a PlayerRequestedEvent through it, then creates a
     * TelemetryManager over it and registers that manager on six listener channels; it also
     * creates a new LiveInStreamBreakManager, which setSource hands to each new playlist source.
     */
    private void initTelemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator) {
        this.telemetryEventDecorator = telemetryEventDecorator;
        // Logged on every call, including the call made during a restore.
        this.telemetryEventDecorator.onEvent(new PlayerRequestedEvent(SystemClock.elapsedRealtime()));
        this.telemetryManager = new TelemetryManager(this, this.telemetryEventDecorator);
        // The manager is not added as a closed captions, audio or video track listener;
        // addVDMSPlayerListener covers more channels than this.
        addPlaybackEventListener(telemetryManager);
        addQoSEventListener(telemetryManager);
        addPlaybackPerformanceListener(telemetryManager);
        addPlaybackPlayTimeChangedListener(telemetryManager);
        addCueListener(telemetryManager);
        addVideoAPITelemetryListener(telemetryManager);
        liveInStreamBreakManager = new LiveInStreamBreakManager(this);
    }

    /**
     * Swaps the current TelemetryManager for one built on a saved decorator, so telemetry
     * continues in the decorator from the snapshot.
     */
    private void restoreTelemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator) {
        // A snapshot without a decorator gets a fresh one on this instance's broadcaster.
        if (telemetryEventDecorator == null) {
            telemetryEventDecorator = new TelemetryEventDecorator(telemetryEventBroadcaster);
        }

        // The old manager is unregistered from the same six channels before
        // initTelemetryEventDecorator registers its replacement; otherwise both managers would
        // receive and forward every event.
        removePlaybackEventListener(telemetryManager);
        removeQoSEventListener(telemetryManager);
        removePlaybackPerformanceListener(telemetryManager);
        removePlaybackPlayTimeChangedListener(telemetryManager);
        removeCueListener(telemetryManager);
        removeVideoAPITelemetryListener(telemetryManager);
        //restore the saved TelemetryEventDecorator in TelemetryManager
        telemetryEventDecorator.setTelemetryEventBroadcaster(telemetryEventBroadcaster);
        initTelemetryEventDecorator(telemetryEventDecorator);
    }

    @Override
    public Set<String> getAudioLanguages() {
        return multiAudioLanguageListenerAdapter.getAudioLanguages();
    }

    @Override
    public String getCurrentAudioLanguage() {
        return multiAudioLanguageListenerAdapter.getCurrentAudioLanguage();
    }

    /**
     * Registers one listener on eleven channels at once: playback, QoS, play time, performance,
     * closed captions, cues, audio language, audio track, video track, telemetry and video API
     * telemetry; removeVDMSPlayerListener undoes the same eleven.
     */
    @Override
    public void addVDMSPlayerListener(VDMSPlayerListener listener) {
        addPlaybackEventListener(listener);
        addQoSEventListener(listener);
        addPlaybackPlayTimeChangedListener(listener);
        addPlaybackPerformanceListener(listener);
        addClosedCaptionsEventListener(listener);
        addCueListener(listener);
        addMultiAudioLanguageListener(listener);
        addMultiAudioTrackListener(listener);
        addVideoTrackListener(listener);
        addTelemetryListener(listener);
        addVideoAPITelemetryListener(listener);
    }

    @Override
    public void removeVDMSPlayerListener(VDMSPlayerListener listener) {
        removePlaybackEventListener(listener);
        removeQoSEventListener(listener);
        removePlaybackPlayTimeChangedListener(listener);
        removePlaybackPerformanceListener(listener);
        removeClosedCaptionsEventListener(listener);
        removeCueListener(listener);
        removeMultiAudioLanguageListener(listener);
        removeMultiAudioTrackListener(listener);
        removeVideoTrackListener(listener);
        removeTelemetryListener(listener);
        removeVideoAPITelemetryListener(listener);
    }

    /**
     * Builds the player with a renderers factory whose text renderer is replaced by one that reads
     * cues at a shifted position.
     */
    @Override
    protected VDMSExoPlayer createSimpleExoplayer(
            final Context context,
            final TrackSelector trackSelector,
            final LoadControl loadControl,
            final DrmSessionManager drmSessionManager,
            final int extensionRendererMode) {
        VDMSDefaultRenderersFactory vdmsDefaultRenderersFactory =
                new VDMSDefaultRenderersFactory(context, drmSessionManager, extensionRendererMode, mPlayerConfig) {
            @Override
            public void buildTextRenderers(
                    final Context context,
                    final TextOutput output,
                    final Looper outputLooper,
                    final int extensionRendererMode,
                    final ArrayList<Renderer> out) {

                // Added in place of the factory's usual text renderers, so this is the only text
                // renderer built through this factory.
                out.add(new TextRenderer(output, outputLooper) {
                    @Override
                    public void render(final long positionUs, final long elapsedRealtimeUs) throws ExoPlaybackException {
                        // Shifts the position by currentPeriodTextOffset, read on every render
                        // call; for example an offset of 30,000,000 µs and a position of 5,000,000
                        // µs makes the renderer look up cues at 35,000,000 µs.
                        super.render(positionUs + currentPeriodTextOffset, elapsedRealtimeUs);
                    }

                    @Override
                    public boolean isEnded() {
                        // Always reports ended, so the text renderer never holds the player back
                        // from reaching STATE_ENDED.
                        return true;
                    }
                });
            }
        };

        // Uses the base class's bandwidthEstimator when one is set, else its bandwidthMeter;
        // Util.getCurrentOrMainLooper gives the calling thread's looper if it has one, else the
        // main looper.
        return new VDMSExoPlayer(
                context, vdmsDefaultRenderersFactory, trackSelector, loadControl,
                bandwidthEstimator != null ? bandwidthEstimator : bandwidthMeter, drmSessionManager, Util.getCurrentOrMainLooper());
    }

    /**
     * Sets the {@link IsOMEnabledProvider} used to check whether OMSDK is enabled.
     * Without a provider OMSDK is reported as disabled.
     */
    public void setIsOmEnabledProvider(IsOMEnabledProvider isOmEnabledProvider) {
        this.isOmEnabledProvider = isOmEnabledProvider;
    }

    /**
     * Adds a playback event listener.
     *
     * @param listener the playback event listener
     */
    @Override
    public void addPlaybackEventListener(final PlaybackEventListener listener) {
        // A listener already in the map is ignored, so adding the same listener twice leaves one
        // wrapper and one registration.
        if (playbackEventListenerToWrapperMap.containsKey(listener)) {
            return;
        }

        // Each listener is wrapped so repeated content-changed events are filtered per listener
        // before they reach it.
        PlayerEventListenerOnContentChangedDeDuper playerEventListenerOnContentChangedDeDuper = new PlayerEventListenerOnContentChangedDeDuper(listener);
        playbackEventListenerToWrapperMap.put(listener, playerEventListenerOnContentChangedDeDuper);
        mPlaybackEventListener.registerListener(playerEventListenerOnContentChangedDeDuper);
    }

    /**
     * Adds a playback play time changed listener.
     *
     * @param listener the playback play time changed listener
     */
    @Override
    public void addPlaybackPlayTimeChangedListener(final PlaybackPlayTimeChangedListener listener) {
        mPlaybackPlayTimeChangedListener.registerListener(listener);
    }

    /**
     * Adds a telemetry event listener.
     *
     * @param listener the telemetry event listener
     */
    @Override
    public void addTelemetryListener(TelemetryListener listener) {
        telemetryEventBroadcaster.registerListener(listener);
    }

    /**
     * Adds a qos playback event listener.
     *
     * @param listener the qos playback event listener
     */
    @Override
    public void addQoSEventListener(QoSEventListener listener) {
        mQosEventListener.registerListener(listener);
    }

    /**
     * Adds a playback performance listener.
     *
     * @param listener the playback performance listener
     */
    @Override
    public void addPlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        mPlaybackPerformanceListener.registerListener(listener);
    }

    /**
     * Adds a closed captions event listener.
     *
     * @param listener the closed captions event listener
     */
    @Override
    public void addClosedCaptionsEventListener(ClosedCaptionsEventListener listener) {
        mClosedCaptionsEventListener.registerListener(listener);
    }

    /**
     * Removes a playback event listener.
     *
     * @param listener the playback event listener
     */
    @Override
    public void removePlaybackEventListener(final PlaybackEventListener listener) {
        // Looks up the wrapper because the fan-out holds wrappers, not the listeners themselves.
        PlaybackEventListener wrapper = playbackEventListenerToWrapperMap.get(listener);
        if (wrapper != null) {
            mPlaybackEventListener.unregisterListener(wrapper);
            playbackEventListenerToWrapperMap.remove(listener);
        } else {
            // Listeners that never went through addPlaybackEventListener are still unregistered
            // directly after the warning.
            Log.w(TAG, "Should not be removing unwrapped PlaybackEventListener. Something is wrong");
            mPlaybackEventListener.unregisterListener(listener);
        }

    }

    /**
     * Adds an cue event listener.
     *
     * @param listener the on cue event listener
     */
    @Override
    public void addCueListener(CueListener listener) {
        // Registered with both cue managers, so one listener gets cues from either source.
        cueManager.registerListener(listener);
        id3CueManager.registerListener(listener);
    }


    /**
     * Removes an cue event listener.
     *
     * @param listener the on cue event listener
     */
    @Override
    public void removeCueListener(CueListener listener) {
        cueManager.unregisterListener(listener);
        id3CueManager.unregisterListener(listener);
    }

    /**
     * Removes a closed captions event listener.
     *
     * @param listener the closed captions event listener
     */
    @Override
    public void removeClosedCaptionsEventListener(ClosedCaptionsEventListener listener) {
        mClosedCaptionsEventListener.unregisterListener(listener);
    }

    /**
     * Removes a playback play time changed listener.
     *
     * @param listener the playback play time changed listener
     */
    @Override
    public void removePlaybackPlayTimeChangedListener(final PlaybackPlayTimeChangedListener listener) {
        mPlaybackPlayTimeChangedListener.unregisterListener(listener);
    }

    /**
     * Removes a qos playback event listener.
     *
     * @param listener the qos playback event listener
     */
    @Override
    public void removeQoSEventListener(QoSEventListener listener) {
        mQosEventListener.unregisterListener(listener);
    }

    /**
     * Removes a telemetry event listener.
     *
     * @param listener the telemetry event listener
     */
    @Override
    public void removeTelemetryListener(TelemetryListener listener) {
        telemetryEventBroadcaster.unregisterListener(listener);
    }

    /**
     * Removes a playback performance listener.
     *
     * @param listener the playback performance listener
     */
    @Override
    public void removePlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        mPlaybackPerformanceListener.unregisterListener(listener);
    }

    /**
     * Adds an multi audio track event listener
     * @param listener the multi audio track event listener
     */
    @Override
    public void addMultiAudioTrackListener(MultiAudioTrackListener listener) {
        mMultiAudioTrackListener.registerListener(listener);
    }

    /**
     * Removes an multi audio track event listener
     * @param listener the multi audio track event listener
     */
    @Override
    public void removeMultiAudioTrackListener(MultiAudioTrackListener listener) {
        mMultiAudioTrackListener.unregisterListener(listener);
    }

    /**
     * Adds an video track event listener
     * @param listener the video track event listener
     */
    @Override
    public void addVideoTrackListener(VideoTrackListener listener) {
        videoTrackListener.registerListener(listener);
    }

    /**
     * Removes an video track event listener
     * @param listener the video track event listener
     */
    @Override
    public void removeVideoTrackListener(VideoTrackListener listener) {
        videoTrackListener.unregisterListener(listener);
    }

    /**
     * Adds a video api telemetry listener
     * @param listener the video api telemetry event listener
     */
    @Override
    public void addVideoAPITelemetryListener(VideoAPITelemetryListener listener) {
        mVideoApiTelemetryListener.registerListener(listener);
    }

    /**
     * Removes an video api telemetry listener
     * @param listener the video api telemetry event listener
     */
    @Override
    public void removeVideoAPITelemetryListener(VideoAPITelemetryListener listener) {
        mVideoApiTelemetryListener.unregisterListener(listener);
    }

    /**
     * Adds a multi audio language listener.
     *
     * @param listener the multi audio language listener
     */
    @Override
    public void addMultiAudioLanguageListener(MultiAudioLanguageListener listener) {
        multiAudioLanguageListenerAdapter.registerListener(listener);
    }

    /**
     * Removes a multi audio language listener.
     *
     * @param listener the multi audio language listener
     */
    @Override
    public void removeMultiAudioLanguageListener(MultiAudioLanguageListener listener) {
        multiAudioLanguageListenerAdapter.unregisterListener(listener);
    }

    @Override
    public void onDroppedFrames(final int num, final long elapsedMs) {
        super.onDroppedFrames(num, elapsedMs);
        // Accumulates across calls after the base class has handled the event; reset only by
        // initialize.
        mDroppedFramesCount += num;
    }

    @Override
    public int getDroppedFrameCount() {
        return mDroppedFramesCount;
    }

    @Override
    protected PlaybackSurface.Listener createSurfaceListener() {
        return new PlaybackSurface.Base() {
            @Override
            public void onSurfacesCreated(Surface[] surfaces) {
                // The surfaces are handed to the player before sizes are read and events are
                // logged.
                setSurfaces(surfaces);

                PlaybackSurface playbackSurface = getPlaybackSurface();
                int surfaceWidth = playbackSurface.getSurfaceWidth();
                int surfaceHeight = playbackSurface.getSurfaceHeight();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int deviceWidth = displayMetrics.widthPixels;
                int deviceHeight = displayMetrics.heightPixels;

                // The listener takes height first and width second.
                mPlaybackEventListener.onPlayerSizeAvailable(surfaceHeight, surfaceWidth);

                View mView = null;
                if (playbackSurface instanceof ViewPlaybackSurface) {
                    mView = ((ViewPlaybackSurface)playbackSurface).getView();
                }
                // The view is passed only for view-backed surfaces; other surfaces log the event
                // with a null view.
                logEvent(new SurfaceChangedEvent(mView, deviceWidth, deviceHeight, surfaceWidth, surfaceHeight));
            }

            @Override
            public void onSurfacesDestroyed(Surface[] surfaces) {
                // Runs when the playback surface reports its surfaces destroyed.
                blockingClearSurface();
            }

        };
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The base class sees the change first; the local flags below are updated after it.
        super.onPlayerStateChanged(playWhenReady, playbackState);
        mPlayWhenReady = playWhenReady;
        Log.d(TAG, "playwhenready: " + playWhenReady +"; playbackState: " + playbackState);
        switch (playbackState) {
            case (Player.STATE_IDLE): {
                mPlaybackEventListener.onIdle();
                break;
            }
            case (Player.STATE_BUFFERING): {
                // Buffering counts as a rebuffer only while playing after playback has begun, so
                // the initial load and buffering while paused raise no onBufferStart, and a second
                // BUFFERING without a READY in between is not reported again.
                if(playWhenReady && mPlaybackHasBegun && !mIsBuffering) {
                    mIsBuffering = true;
                    mQosEventListener.onBufferStart();
                }
                break;
            }
            case (Player.STATE_READY): {
                // Closes a rebuffer opened in the BUFFERING case.
                if (mPlaybackHasBegun && mIsBuffering) {
                    mIsBuffering = false;
                    mQosEventListener.onBufferComplete();
                }
                // A VOD seek from seek completes on the next READY; when paused, the method
                // returns here so no playing or paused event follows the seek.
                if (mIsSeeking) {
                    mIsSeeking = false;
                    // In the error state the position is reported as 0 rather than read from the
                    // player.
                    long position = mEngineState.inErrorState() ? 0 : player.getCurrentPosition();
                    mQosEventListener.onSeekComplete(position);
                    if (!playWhenReady) {
                        lastPlaybackState = playbackState;
                        return; // return so we don't start playing
                    }
                }
                // Needs mIsPrepared, which the live scrub in seek clears, so the first READY after
                // a scrub goes to the prepared branch below and the scrub's seek completion is
                // reported at a later READY.
                if (mIsLiveScrubbing && mIsPrepared) {
                    mIsLiveScrubbing = false;
                    long position = mEngineState.inErrorState() ? 0 : player.getCurrentPosition();
                    mQosEventListener.onSeekComplete(position);
                    if (!playWhenReady) {
                        lastPlaybackState = playbackState;
                        return; // return so we don't start playing
                    }
                }
                // The first READY after initialize, or after a live scrub, reports onPrepared;
                // when paused it returns so the item stays prepared but not playing.
                if (!mIsPrepared) {
                    mIsPreparing = false;
                    mIsPrepared = true;
                    mPlaybackEventListener.onPrepared();
                    if (!playWhenReady) {
                        lastPlaybackState = playbackState;
                        return; // return so we don't start playing
                    }
                }
                // Keeps currentMediaItem at the latest known item; a null lookup leaves the
                // previous one.
                if (getCurrentMediaItem() != null) {
                    currentMediaItem = getCurrentMediaItem();
                }
                // The first READY with playWhenReady true reports onPlaybackBegun once, then every
                // such READY reports onPlaying; a READY while paused reports onPaused only once
                // playback has begun.
                if (playWhenReady) {
                    if (!mPlaybackHasBegun) {
                        mPlaybackHasBegun = true;
                        mPlaybackEventListener.onPlaybackBegun();
                    }
                    mPlaybackEventListener.onPlaying();
                } else {
                    if (mPlaybackHasBegun) {
                        mPlaybackEventListener.onPaused();
                    }
                }
                break;
            }
            case (Player.STATE_ENDED): {
                // Repeated ENDED callbacks report completion once; the final play time is sent
                // with the position equal to the duration, for example 120000 of 120000 ms.
                if (lastPlaybackState != playbackState) {
                    mPlaybackPlayTimeChangedListener.onPlayTimeChanged(getDurationMs(), getDurationMs());
                    mPlaybackEventListener.onPlayComplete();
                    mMediaClock.stop();
                }
                break;
            }
            default: {
                Log.w(TAG, "Unknown State: " + playbackState);
                break;
            }
        }
        // Recorded on every path that does not return early; the early returns record it
        // themselves before leaving.
        lastPlaybackState = playbackState;
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }


    @Override
    public void onDrmKeysLoaded() {
        // Without a player only the base class handles the event.
        if(player == null) {
            super.onDrmKeysLoaded();
            return;
        }
        // Set before the content change is announced so listeners see protected content; setSource
        // clears it for each new source.
        isContentProtected = true;

        int contentType = getCurrentContentType();
        // Announced through the de-duplicating listener, so it reaches listeners only if the item
        // or break item differs from the last one announced.
        mPlaybackEventListener.onContentChanged(contentType, getLoadedMediaItem(), getCurrentBreakItem());

        super.onDrmKeysLoaded();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        // Follows every loading change, so loading stopping also clears the preparing state.
        mIsPreparing = isLoading;
        // onPreparing fires each time loading starts before the first READY, which can be more
        // than once.
        if (mIsPreparing && !mIsPrepared) {
            mPlaybackEventListener.onPreparing();
        }
    }

    @Override
    public void onVideoSizeChanged(
            final int width,
            final int height,
            final int unappliedRotationDegrees,
            final float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        // Height is passed before width, matching the listener's parameter order.
        mPlaybackEventListener.onSizeAvailable(height, width);
    }

    @Override
    public void onDownstreamFormatChanged(final int trackType,
                                          final MediaSource.MediaPeriodId mediaPeriodId,
                                          final MediaLoadData mediaLoadData) {
        // Captured before the base call so the comparison uses the format in effect before this
        // event; 0 when no video format is known yet.
        int previousBitRate = (videoFormat == null) ? 0 : videoFormat.bitrate;
        super.onDownstreamFormatChanged(trackType, mediaPeriodId, mediaLoadData);
        // A change is reported only for a positive bitrate with selection data that differs from
        // the previous one; for example 2,000,000 after 1,000,000 reports (2000000, 1000000), and
        // a second 2,000,000 reports nothing.
        if(mediaLoadData.trackFormat.bitrate > 0 && mediaLoadData.trackSelectionData != null && mediaLoadData.trackFormat.bitrate != previousBitRate) {
            mPlaybackPerformanceListener.onBitRateChanged(mediaLoadData.trackFormat.bitrate, previousBitRate);
        }
    }

    @Override
    public void onBandwidthSample(final int elapsedMs, final long bytes, final long bitrate) {
        super.onBandwidthSample(elapsedMs, bytes, bitrate);
        // The indicated bitrate is the first renderer's selected format bitrate; the estimate and
        // max come from the base class's fields.
        long indicatedBitrate = getCurrentIndicatedBitRateBps();
        mPlaybackPerformanceListener.onBitRateSample(indicatedBitrate, estimatedBitrate, elapsedMs, maxBitrateBps);
    }

    @Override
    public void onTimelineChanged(final Timeline timeline,
                                  final Object manifest,
                                  final int reason) {
        // Play time and content are re-announced on every timeline change so listeners pick up new
        // durations and items.
        mPlaybackPerformanceListener.onTimelineChanged(timeline, manifest);
        mPlaybackPlayTimeChangedListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs());
        mPlaybackEventListener.onContentChanged(getCurrentContentType(), getLoadedMediaItem(), getCurrentBreakItem());

        // Sends video completed and started telemetry if the current item's identifier differs
        // from the last one seen.
        handleMediaItemTransitionInstrumentation(getCurrentMediaItem());

        // Live streams get no text offset; on-demand items get the current period's offset within
        // the playlist.
        currentPeriodTextOffset = !isLive() ? getTextRendererOffsetUs() : 0l;
    }

    @Override
    public void prepareForViewDetach() {
        PlaybackSurface playbackSurface = getPlaybackSurface();
        if (playbackSurface != null) {
            // Without a playback surface there is nothing to keep for reuse and the call does
            // nothing.
            playbackSurface.reuseOnDetach();
        }
    }

    @Override
    public int getAdGroupCount() {
        if (player != null && player.isPlayingAd()) {
            // Gives the number of ads in the ad group now playing, read from the current period
            // with a new Period object each call.
            return player.getCurrentTimeline().getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period()).getAdCountInAdGroup(player.getCurrentAdGroupIndex());
        }
        return INVALID_VALUE;
    }

    /**
     * @return 1-based index of the ad in its ad group, or -1 if there is no player
     */
    @Override
    public int getAdGroupIndex() {
        if (player != null) {
            // The player's ad index is 0-based; adding 1 turns ad 0 into 1.
            return player.getCurrentAdIndexInAdGroup() + 1;
        }
        return INVALID_VALUE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSource(final MediaItem mediaItem) {

        // A null item is ignored and leaves the current source and mediaItems as they were.
        if (mediaItem == null) {
            return;
        }
        //wrap mediaItem in a list and pass onto setSource
        List<MediaItem> mediaItemList = Arrays.asList(mediaItem);
        setSource(mediaItemList);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void setSource(final List<MediaItem> mediaItems) {

        // Stored as an unmodifiable copy before any checks, so even a call that returns early
        // replaces the saved list, with null for a null argument.
        this.mediaItems = mediaItems != null ? Collections.unmodifiableList( new ArrayList<MediaItem>(mediaItems)) : null;

        // With no items or no player there is nothing to build; currentWindow is unset so
        // getCurrentMediaItem finds no fallback item.
        if (mediaItems == null || mediaItems.isEmpty() || player == null) {
            currentWindow = C.INDEX_UNSET;
            return;
        }

        // An existing playlist source may accept the new list in place; when it does, the player
        // is neither stopped nor reinitialized.
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource mediaPlaylistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
            boolean success = mediaPlaylistMediaSource.updatePlaylist(mediaItems);
            if (success) {
                return;
            }
        }

        // Stops the player and resets the engine flags before a new source is built.
        initialize();

        // create a new media source for the media items
        MediaSourceProvider mediaSourceProvider = createMediaSourceProvider();
        // The source gets the video API telemetry fan-out, this player for load responses, the
        // playback fan-out, the current live break manager and the player itself.
        MediaItemPlaylistMediaSource playlistMediaSource = new MediaItemPlaylistMediaSource(mediaSourceProvider,
                mVideoApiTelemetryListener,
                this,
                mPlaybackEventListener,
                liveInStreamBreakManager,
                player);
        mMediaSource = playlistMediaSource;

        try {
            for (MediaItem mediaItem : mediaItems) {
                Log.d(TAG, "MediaItem added to playlistMediaSource with MediaItemRef : " + mediaItem);
                playlistMediaSource.addMediaItem(mediaItem);
            }

            // Marks the surface invalid for the new content.
            if (mPlaybackSurface != null) {
                mPlaybackSurface.setIsValid(false);
            }

            // Cleared for each new source; onDrmKeysLoaded sets it again when keys load.
            isContentProtected = false;
            mEngineState.setState(ENG_STATE_INITIALIZED, null);
        } catch (IllegalStateException e) {
            // IllegalStateException while adding items is a fatal source error, and setState then
            // releases the player.
            mEngineState.setState(ENG_STATE_ERROR, new ErrorExtras(ERROR_FATAL, SOURCE_ERROR, "failed setSource"));
        }
        // Set to 0 whether or not adding items succeeded.
        currentWindow = 0;
    }

    /**
     * Each playlist source gets its own provider built from the base class's data source factory,
     * handler and Lightray SDK.
     */
    private MediaSourceProvider createMediaSourceProvider() {
        return new MediaSourceProvider(createDataSourceFactoryProvider(), mainHandler, this, mLightraySdk);
    }

    /**
     * Resets all per-source flags and the dropped frame count so events for a new source start
     * from scratch.
     */
    private void initialize() {
        // Entering INITIALIZING fires onInitializing only if the state was different before.
        mEngineState.setState(ENG_STATE_INITIALIZING, null);

        if (player != null) {
            // Stopping first makes the player idle, so the next play goes through ensurePrepared
            // again.
            player.stop();
        }
        mPlaybackHasBegun = false;
        mIsPrepared = false;
        mIsLiveScrubbing = false;
        mIsBuffering = false;
        mIsSeeking = false;
        mIsMediaPlayerReleased = false;
        mDroppedFramesCount = 0;
    }

    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        // Without a player the request is dropped, not stored for later.
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void prepareToPlay(final int pos, final long timeMs) {
        Log.d(TAG, "prepareToPlay: " + pos + " pos: " + timeMs);
        if (player == null) {
            return;
        }

        // Registers the playback clock with the media clock at most once and points it at the
        // play-time fan-out.
        initializePlaybackClock();

        // Prepares with position and state reset, so playback starts from a clean state before the
        // base class receives the requested window and position.
        player.prepare(mMediaSource, true, true);

        super.prepareToPlay(pos, timeMs);
    }

    @Override
    public int getCurrentContentType() {
        if (player == null) {
            return INVALID_VALUE;
        }

        // 1 while an ad is playing, 0 for content
        return (player.isPlayingAd() ? 1 : 0);
    }

    @Override
    public AdBreaksProvider getAdBreaks() {
        if (player == null) {
            return null;
        }
        // No ad breaks are reported for an empty timeline or while an ad plays.
        Timeline timeline = MediaItemPlaylistMediaSource.getPlaylistTimeline(player);
        if (timeline.getWindowCount() == 0 || player.isPlayingAd()) {
            return null;
        }

        List<Integer> timeItems = new ArrayList<>();
        List<Boolean> watchedStates = new ArrayList<>();

        // Only the playlist timeline can list a window's periods; any other timeline gives a
        // provider with empty lists.
        if (timeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline) {
            MediaItemPlaylistMediaSource.MediaPlaylistTimeline mediaPlaylistTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
            List<Timeline.Period> periods = mediaPlaylistTimeline
                    .getWindowPeriods(player.getCurrentWindowIndex());

            // Ad group times are relative to their period, so the durations of earlier periods are
            // added to make them relative to the window.
            long durationUsOfPreviousPeriods = 0l;
            for (Timeline.Period period : periods) {
                int adGroupCount = period.getAdGroupCount();
                for (int adGroupIndex = 0; adGroupIndex < adGroupCount; adGroupIndex++) {
                    // For example periods of 30 s and 20 s with groups at 0 s and 10 s in the
                    // first and 5 s in the second give 0, 10000 and 35000 ms.
                    long absoluteAdGroupTimeUs = durationUsOfPreviousPeriods + period.getAdGroupTimeUs(adGroupIndex);
                    int absoluteAdGroupTimeMs = (int) TimeUnit.MICROSECONDS.toMillis(absoluteAdGroupTimeUs);
                    timeItems.add(absoluteAdGroupTimeMs);
                    watchedStates.add(period.hasPlayedAdGroup(adGroupIndex));
                }
                // period.durationUs is added after the period's groups, so a group is offset only
                // by the periods before it.
                durationUsOfPreviousPeriods += period.durationUs;
            }
        }

        // The two lists are parallel: the watched state at index i belongs to the ad break time at
        // index i.
        return new AdBreaksProviderImpl(watchedStates, timeItems);
    }

    @Override
    public String getPlayerId() {
        return uniqueId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void play() {

        //
        // Prepare for playback, in case not initialized
        //
        ensurePrepared();

        //
        // Tell the player to play
        //
        Log.d(TAG, "play");
        // Sets playWhenReady on the player and announces the play request before the clock starts.
        setPlayWhenReady(true);
        mPlaybackEventListener.onPlayRequest();
        mMediaClock.start(PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS);
        // Cancels a pending live pause stop; if it had already stopped a live stream, a non-fatal
        // warning is reported as the stream is resumed.
        mainHandler.removeCallbacks(mLiveVideoPauseRunnable);
        if (mLiveVideoPauseRunnable.isLiveVideoPaused()) {
            mLiveVideoPauseRunnable.setLiveVideoPaused(false);
            mPlaybackEventListener.onPlaybackNonFatalErrorEncountered(LIVE_PLAY_PAUSE_WARN, "Recovering from long pause on live");
        }
        // A player left idle, for example by stop or by the live pause stop, gets its source
        // rebuilt from the saved list.
        if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
            // the player was stopped, set the source again to restart
            setSource(mediaItems);
        }
    }

    /**
     * Prepares at the player's current window and position when the player is idle and a source
     * exists; otherwise it does nothing.
     */
    private void ensurePrepared() {
        // If we haven't prepared yet, prepare now...
        if (mEngineState.inIdleState() && mMediaSource != null && player != null) {
            prepareToPlay(player.getCurrentWindowIndex(), player.getCurrentPosition());
        }
    }


    @Override
    public void pause() {
        //
        // Tell the player to pause
        //
        Log.d(TAG, "pause");
        if (player == null) {
            return;
        }
        // Pausing keeps the player prepared; only the live pause runnable may stop it later.
        player.setPlayWhenReady(false);
        // After the configured timeout the runnable stops a live stream that is still paused; a
        // posted runnable is removed by play, stop and release.
        mainHandler.postDelayed(mLiveVideoPauseRunnable, mPlayerConfig.getLiveVideoPauseTimeout());
        mMediaClock.stop();
    }

    @Override
    public void seek(final long timeMs) {
        //
        // Tell the player to seek
        //
        Log.d(TAG, "seek to " + timeMs);
        if (player == null) {
            return;
        }

        // The media clock restarts on every seek, whether or not the player is playing.
        if (mMediaClock != null) {
            mMediaClock.start(PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS);
        }

        // Live or dynamic windows with a streaming URL and live scrubbing allowed are scrubbed by
        // rebuilding the stream URL instead of calling seekTo.
        if (isLive() || player.isCurrentWindowDynamic()) {
            if (getCurrentMediaItem() != null && getCurrentMediaItem().getSource() != null
                    && !TextUtils.isEmpty(getCurrentMediaItem().getSource().getStreamingUrl())
                    && getCurrentMediaItem().isLiveScrubbingAllowed()) {
                // A live scrub is refused until the player is READY and leaves the current stream
                // untouched.
                if (player.getPlaybackState() != Player.STATE_READY) {
                    Log.w(TAG, "can't scrub in live stream until player is in STATE_READY");
                    return;
                }
                if (isLive() || player.isCurrentWindowDynamic()) {
                    mIsLiveScrubbing = true;
                }
                // Whole seconds are used; for example 90500 ms becomes 90, sent as ts=90.
                long liveDelayToSeekTo = timeMs / DateUtils.SECOND_IN_MILLIS;
                Log.d(TAG, "live scrubbing " + liveDelayToSeekTo);
                MediaItem mediaItem = getCurrentMediaItem();
                Source source = mediaItem.getSource();
                Uri streamingUri = Uri.parse(source.getStreamingUrl());
                // Appends ts when the URL has none and otherwise replaces its value.
                if (TextUtils.isEmpty(streamingUri.getQueryParameter("ts"))) {
                    streamingUri = streamingUri.buildUpon()
                            .appendQueryParameter("ts", Long.toString(liveDelayToSeekTo)).build();
                } else {
                    streamingUri = replaceUriParameter(streamingUri, "ts",
                            Long.toString(liveDelayToSeekTo));
                }
                // The media item itself is updated with the new source, so later lookups of the
                // item see the rebuilt URL.
                Source updatedSource = source.updateSourceUrl(streamingUri.toString());
                mediaItem.setSource(updatedSource);
                List<MediaItem> mediaItems = new ArrayList<>();
                mediaItems.add(mediaItem);
                if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
                    MediaItemPlaylistMediaSource mediaPlaylistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
                    // Cleared so the next READY for the reloaded stream is reported as prepared
                    // again.
                    mIsPrepared = false;
                    mediaPlaylistMediaSource.updateCurrentlyPlayingMediaSourceWithMediaItem(mediaItem);
                }
                // The live scrub path returns without onSeekStart and without setting mIsSeeking.
                return;
            }
        }

        // Reached by on-demand items and by live items that do not allow live scrubbing.
        Log.d(TAG, "vod scrubbing " + timeMs);
        // Read before seekTo so onSeekStart reports where the seek started from.
        long currentPosition = player.getCurrentPosition();
        player.seekTo(timeMs);
        mIsSeeking = true;
        // A seek to 0 after the end raises no onSeekStart, though mIsSeeking is still set and the
        // next READY reports onSeekComplete.
        if (player.getPlaybackState() == Player.STATE_ENDED && timeMs == 0) {
            return;
        }
        mQosEventListener.onSeekStart(currentPosition, timeMs);
    }

    /**
     * Rebuilds the query keeping each parameter's name and position and swapping only the value of
     * key; a name repeated in the query keeps only its first value.
     */
    private static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        final Set<String> params = uri.getQueryParameterNames();
        final Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }
        return newUri.build();
    }

    @Override
    public void skipNextVideo(long skipToPositionMs) {
        // Skipping works only with a playlist source and does nothing otherwise.
        if (mMediaSource instanceof  MediaItemPlaylistMediaSource) {
          ((MediaItemPlaylistMediaSource) mMediaSource).skipToNextVideo(skipToPositionMs);
        }
    }

    @Override
    public void skipPreviousVideo(long skipToPositionMs) {
        if (mMediaSource instanceof  MediaItemPlaylistMediaSource) {
            ((MediaItemPlaylistMediaSource) mMediaSource).skipToPreviousVideo(skipToPositionMs);
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        if (player == null) {
            return;
        }
        // Stopping returns the engine to NOT_INITIALIZED without notifying listeners and cancels
        // any pending live pause stop.
        player.stop();
        mEngineState.setState(ENG_STATE_NOT_INITIALIZED, null);
        mainHandler.removeCallbacks(mLiveVideoPauseRunnable);
        if (mMediaClock != null) {
            // stop the clock
            mMediaClock.stop();
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        // Position and duration are read before the player is released and passed to setState,
        // which reports onPlayIncomplete when the position is short of the duration.
        long position = 0;
        long duration = 0;
        if (player != null) {
            player.removeTextOutput(this);
            position = player.getCurrentPosition();
            duration = player.getDuration();
        }
        // The base class releases the player before the engine state moves to RELEASED.
        super.releasePlayer();
        mEngineState.setState(ENG_STATE_RELEASED, new Pair<>(position, duration));

        // Each fan-out and manager is destroyed after the released state is announced, so
        // onPlayIncomplete still reaches its listeners.
        pingManager.clear();
        mPlaybackEventListener.destroy();
        mPlaybackPlayTimeChangedListener.destroy();
        mClosedCaptionsEventListener.destroy();
        mQosEventListener.destroy();
        mMultiAudioTrackListener.destroy();
        multiAudioLanguageListenerAdapter.destroy();
        cueManager.destroy();
        id3CueManager.destroy();
        // The playback clock is detached so a later tick cannot report play time after release.
        if (mMediaClock != null) {
            // remove clock event listener
            mMediaClock.removeClockEventListener(mPlaybackClock);
            mMediaClock.stop();
        }
        // The release event is logged before the decorator is cleared and the broadcaster
        // destroyed.
        telemetryEventDecorator.onEvent(new PlayerReleasedEvent(SystemClock.elapsedRealtime()));
        telemetryEventDecorator.clear();
        telemetryEventBroadcaster.destroy();
        mainHandler.removeCallbacks(mLiveVideoPauseRunnable);
        // Cleared last; the wrappers were already dropped along with the playback fan-out.
        playbackEventListenerToWrapperMap.clear();
    }

    @Override
    public void logEvent(TelemetryEvent telemetryEvent) {
        //let the TelemetryManager update the event and forward it to analytics
        telemetryManager.updateAndForwardToAnalytics(telemetryEvent);
    }

    @Override
    public long getCurrentPositionMs() {
        if (player != null) {
            // For live streams the position is made relative to the current period by subtracting
            // its offset in the window; for example 125000 ms with an offset of 5,000,000 µs gives
            // 120000 ms.
            if(isLive()) {
                long currentLivePositionMs = player.getCurrentPosition();
                Timeline timeline = player.getCurrentTimeline();
                if (!timeline.isEmpty()) {
                    // Reuses the period field instead of allocating a Period on each call.
                    long defaultPositionUs = timeline.getPeriod(player.getCurrentPeriodIndex(), period).positionInWindowUs;
                    currentLivePositionMs -= C.usToMs(defaultPositionUs);
                }
                return currentLivePositionMs;
            } else {
                return player.getCurrentPosition();
            }
        }
        return 0;
    }

    /**
     * Asks the playlist timeline for the offset of the playing content or ad period within its
     * item, in microseconds; 0 without a player or playlist timeline.
     */
    private long getTextRendererOffsetUs() {
        if (player != null) {
            Timeline currentTimeline = MediaItemPlaylistMediaSource.getPlaylistTimeline(player);
            if (currentTimeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline) {
                MediaItemPlaylistMediaSource.MediaPlaylistTimeline mediaItemsTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) currentTimeline;
                int currentPeriodIndex = player.getCurrentPeriodIndex();
                // The period's window index picks the playlist item whose offsets are looked up.
                int windowIndex = mediaItemsTimeline.getPeriod(currentPeriodIndex, new Timeline.Period()).windowIndex;
                // Ads are located by ad group and ad index, content by period index alone.
                if (player.isPlayingAd()) {
                    return mediaItemsTimeline.getAdPeriodOffsetUs(
                            windowIndex, currentPeriodIndex, player.getCurrentAdGroupIndex(), player.getCurrentAdIndexInAdGroup());
                } else {
                    return mediaItemsTimeline.getContentPeriodOffsetUs(windowIndex, currentPeriodIndex);
                }
            }
        }
        return 0l;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        MediaItem mediaItem = getLoadedMediaItem();
        // Falls back to the item at currentWindow in the playlist source when the timeline has no
        // tagged item, as long as that index is in range.
        if (mediaItem == null && currentWindow != C.INDEX_UNSET && getAllMediaItems().size() > currentWindow) {
            mediaItem = getAllMediaItems().get(currentWindow);
        }
        return mediaItem;
    }

    @Override
    public long getDurationMs() {
        // An unknown duration is reported as 0 rather than C.TIME_UNSET.
        if (player != null && player.getDuration() != C.TIME_UNSET) {
            return player.getDuration();
        }
        return 0;
    }


    @Override
    public long getBufferedDurationMs() {
        if (player == null) {
            return 0;
        }
        // Buffered position minus current position; for example 40000 buffered at 32000 gives 8000
        // ms.
        return player.getBufferedPosition() - player.getCurrentPosition();
    }


    @Override
    public long getCurrentIndicatedBitRateBps() {
        // Looks only at selection 0, the first renderer's selection; 0 when there is none or it
        // has no selected format.
        if (player != null && player.getCurrentTrackSelections() != null
                && player.getCurrentTrackSelections().get(0) != null) {
            if (((ExoTrackSelection) player.getCurrentTrackSelections().get(0)).getSelectedFormat() == null) {
                return 0;
            }
            return ((ExoTrackSelection) player.getCurrentTrackSelections().get(0)).getSelectedFormat().bitrate;
        }

        return 0;
    }

    @Override
    public long getCurrentObservedBitRateBps() {
        return getEstimatedBitrate();
    }

    @Override
    public void setAudioLevel(float audioLevel) {
        if (player == null) {
            return;
        }
        // The previous volume is read before the change so listeners get both old and new levels
        // with the current position.
        float prevVolume = player.getVolume();
        player.setVolume(audioLevel);
        mPlaybackEventListener.onAudioChanged(player.getCurrentPosition(), prevVolume, audioLevel);
    }

    @Override
    public void clearVideoSurface() {
        if (player != null) {
            player.clearVideoSurface();
        }
    }

    @Override
    public void setVideoSurface(final Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void clearVideoSurface(final Surface surface) {
        if (player != null) {
            player.clearVideoSurface(surface);
        }
    }

    @Override
    public void clearVideoSurfaceHolder(final SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.clearVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void setVideoSurfaceHolder(final SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void setVideoSurfaceView(final SurfaceView surfaceView) {
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    @Override
    public void clearVideoSurfaceView(final SurfaceView surfaceView) {
        if (player != null) {
            player.clearVideoSurfaceView(surfaceView);
        }
    }

    @Override
    public void setVideoTextureView(final TextureView textureView) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }

    @Override
    public void clearVideoTextureView(final TextureView textureView) {
        if (player != null) {
            player.clearVideoTextureView(textureView);
        }
    }

    @Override
    public void setPlaybackSurface(final PlaybackSurface playbackSurface) {
        // The old surface loses its listener and the player's video surface is cleared before the
        // new surface is attached.
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeListener(mPlaybackSurfaceListener);
            if (player != null) {
                player.setVideoSurface(null);
            }
        }

        // The surface is stored even without a player, but it is only attached and listened to
        // when a player exists.
        mPlaybackSurface = playbackSurface;
        if (mPlaybackSurface != null && player != null) {
            Log.d(TAG, "setting playbackSurface - " + (playbackSurface instanceof SurfaceViewPlaybackSurface ? "surfaceView" : "textureView"));
            Surface[] surfaces = playbackSurface.getSurfaces();
            // Only the first surface is attached; a surface without surfaces yet leaves the player
            // with none until onSurfacesCreated.
            player.setVideoSurface(surfaces != null ? surfaces[0] : null);
            // A new listener is built for each surface, so removing it later removes only this
            // surface's listener.
            mPlaybackSurfaceListener = createSurfaceListener();
            mPlaybackSurface.addListener(mPlaybackSurfaceListener);
            mPlaybackSurface.setIsValid(false);
        }
    }

    @Override
    public void setMaxBitrate(int kbps) {
        // The value is stored for getMaxBitrateBps and passed unchanged to the track selector as
        // its maximum video bitrate; other selector parameters are kept through buildUpon.
        maxBitrateBps = kbps;
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
        builder.setMaxVideoBitrate(kbps);
        DefaultTrackSelector.Parameters params = builder.build();
        trackSelector.setParameters(params);
    }

    @Override
    public long getMaxBitrateBps() {
        return maxBitrateBps;
    }

    @Override
    public float getAudioLevel() {
        if (player != null) {
            return player.getVolume();
        }
        return 0;
    }

    @Override
    public void getCurrentBitmap(final BitmapFetchTask.Listener listener, int timeoutMs) {
        final PlaybackSurface playbackSurface = getPlaybackSurface();
        // Without a surface the listener is called at once with null.
        if (playbackSurface == null) {
            listener.onBitmapAvailable(null);
            return;
        }

        // The capture callback passes the bitmap through as-is, including a null one.
        playbackSurface.captureCurrentBitmap(new PlaybackSurface.BitmapCapture() {
            @Override
            public void onBitmapCaptured(final Bitmap bitmap) {
                listener.onBitmapAvailable(bitmap);
            }
        }, timeoutMs, false);
    }

    @Override
    public List<MediaTrack> getAudioTracks() {
        return mAudioTracks;
    }

    @Override
    public long getDurationWatchedMs() {
        return watchDurationListener.getDurationWatchedMs();
    }


    @Override
    public void skipAd() {
        // Skips only while the player is in an ad and only with a playlist source, passing the ad
        // group index counted across the window's periods.
        if (player != null && player.isPlayingAd()) {
            if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
                ((MediaItemPlaylistMediaSource) mMediaSource).skipAd(player.getCurrentWindowIndex(), getCurrentAdGroupIndex());
            }
        }
    }



    @Override
    public void setMediaItemResponseListener(final MediaItemResponseListener mediaItemResponseListener) {
        this.mediaItemResponseListener = mediaItemResponseListener;
    }


    @Override
    public List<MediaItem> getAllMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        // Returns a new list each call, empty unless the source is a playlist source.
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource)mMediaSource;
            mediaItems.addAll(playlistMediaSource.getAllMediaItems());
        }
        return mediaItems;
    }

    @Override
    public void onLoadError(final MediaItem mediaItem, final WeakReference<MediaItemResponseCallback> callback) {
        // Load results from the playlist source are passed to the listener set by
        // setMediaItemResponseListener, or to the default one.
        mediaItemResponseListener.onLoadError(mediaItem, callback);
    }

    @Override
    public void onLoadSuccess(final MediaItem mediaItem) {
        mediaItemResponseListener.onLoadSuccess(mediaItem);
    }

    /**
     * @return the current ad group index counted over all periods of the current window, or -1 if there is no player
     */
    private int getCurrentAdGroupIndex() {
        if (player == null) {
            return C.INDEX_UNSET;
        }
        // Adds the ad group counts of every period in the current window before the current
        // period, then the player's group index; for example counts of 1 and 2 before period 2 and
        // group 0 give 3.
        Timeline.Window currentWindow = player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
        int adGroupIndex = 0;
        for (int periodIndex = currentWindow.firstPeriodIndex; periodIndex <= currentWindow.lastPeriodIndex; periodIndex++) {
            if (periodIndex < player.getCurrentPeriodIndex() ) {
                adGroupIndex += player.getCurrentTimeline().getPeriod(periodIndex, new Timeline.Period()).getAdGroupCount();
            }
        }
        // An unset group index from the player is added as-is, so outside an ad the result is the
        // earlier periods' count minus 1.
        adGroupIndex += player.getCurrentAdGroupIndex();
        return adGroupIndex;
    }

    @Override
    public boolean isReadyToSetDataSource() {
        // Ready for a new source while the player exists, is not released and is not loading.
        return mEngineState.inAliveState()
                && !mEngineState.inPreparingState();
    }

    @Override
    public boolean isReleased() {
        return mIsMediaPlayerReleased;
    }

    @Override
    public boolean isPlaybackReady() {
        // Requires a live player, no error state, and at least one of prepared, playing, paused or
        // ended.
        return mEngineState.inAliveState()
                && !mEngineState.inErrorState()
                && (mEngineState.inPreparedState()
                || mEngineState.inPlayingState()
                || mEngineState.inPausedState()
                || mEngineState.inCompleteState());
    }

    @Override
    public boolean hasPlaybackBegun() {
        return mPlaybackHasBegun;
    }

    @Override
    public boolean renderedFirstFrame() {
        return this.renderedFirstFrame;
    }



    @Override
    public void setPlayerConfig(PlayerConfig config) {
        // A null config or one equal to the current config is ignored, so the playback clock is
        // updated only on a real change.
        if (config != null && !config.equals(mPlayerConfig)) {
            mPlayerConfig = config;

            if (mPlaybackClock != null) {
                mPlaybackClock.updatePlayerConfig(mPlayerConfig);
            }
        }
    }
    
    @Override
    public boolean isPlayingAd() {
        // True for a live in-stream break or for an ad the player reported at the last
        // discontinuity.
        return liveInStreamBreakManager.isPlayingAd() || isPlayingAd;
    }

    @Override
    public boolean isLive() {
        try {

            // Nothing counts as live before playback has begun, even a dynamic stream.
            if (player == null || getLoadedMediaItem() == null || !hasPlaybackBegun()) {
                return false;
            }
            // A dynamic window or an unknown duration marks the stream live; an exception from the
            // player makes it non-live.
            return player.isCurrentWindowDynamic()
                    || player.getDuration() == C.TIME_UNSET;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public boolean isLiveScrubbing() {
        return mIsLiveScrubbing;
    }


    boolean isOMEnabled() {
        // Without a provider the answer is false.
        if (this.isOmEnabledProvider == null) {
            return false;
        }
        return isOmEnabledProvider.isOMEnabled();
    }

    private MediaItem getLoadedMediaItem() {
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            int currentWindowIndex = player.getCurrentWindowIndex();
            // Guards against an unset index and an index past the end of a timeline that has
            // shrunk.
            if (currentWindowIndex != C.INDEX_UNSET && currentWindowIndex < timeline.getWindowCount()) {
                // The window is read with its tag so the media item set by the playlist source can
                // be returned; a tag of any other type gives null.
                Timeline.Window window = timeline.getWindow(currentWindowIndex, new Timeline.Window(), true);
                if (window.tag instanceof MediaItem) {
                    return (MediaItem)window.tag;
                }
            }

        }
        return null;
    }

    @Override
    public EngineState getEngineState() {
        return mEngineState;
    }

    @Override
    public void onPositionDiscontinuity(final int reason) {
        super.onPositionDiscontinuity(reason);
        // Discontinuities before a manifest is available are passed to the base class only.
        if (player != null && player.getCurrentManifest() != null) {
            // The index, ad flag and text offset are refreshed first, because the content change
            // and telemetry below read them.
            currentWindow = player.getCurrentWindowIndex();
            isPlayingAd = player.isPlayingAd();
            currentPeriodTextOffset = !isLive() ? getTextRendererOffsetUs() : 0l;
            MediaItem loadedMediaItem = getLoadedMediaItem();
            // An empty cue list clears captions from the item or ad that was just left.
            mClosedCaptionsEventListener.onCaptions(Collections.<Cue>emptyList());
            mPlaybackPlayTimeChangedListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs());
            mPlaybackEventListener.onContentChanged(
                    getCurrentContentType(),
                    loadedMediaItem,
                    getCurrentBreakItem());

            // Sends completed and started telemetry if the discontinuity moved to a different
            // item.
            handleMediaItemTransitionInstrumentation(loadedMediaItem);

            Object currentManifest = player.getCurrentManifest();
            // For a DASH item the current period is passed to the live break manager along with
            // the discontinuity reason.
            if (currentManifest instanceof MediaItemPlaylistMediaSource.MediaItemPlaylistManifest) {
                Object currentWindowManifest = ((MediaItemPlaylistMediaSource.MediaItemPlaylistManifest)currentManifest).getManifest(currentWindow);
                if (currentWindowManifest instanceof DashManifest) {
                    Log.d(TAG, "Processing EventStreams in DashManifest");
                    DashManifest dashManifest = (DashManifest)currentWindowManifest;
                    int relativePeriodIndex = player.getRelativePeriodIndex();
                    // The relative period index must be set and within the manifest's period count
                    // before the period is read.
                    if (relativePeriodIndex != C.INDEX_UNSET && relativePeriodIndex < dashManifest.getPeriodCount()) {
                        com.google.android.exoplayer2.source.dash.manifest.Period period = dashManifest.getPeriod(relativePeriodIndex);
                        liveInStreamBreakManager.discontinuityWithPeriod(period, reason);
                    }
                }
            }

        }
    }

    @Override
    public BreakItem getCurrentBreakItem() {
        if (player == null) {
            return null;
        }

        // A live in-stream break takes priority over ad periods in the timeline.
        if (liveInStreamBreakManager.isPlayingAd()) {
            return liveInStreamBreakManager.getLiveInStreamBreakItem();
        }

        if (player.isPlayingAd()) {
            Timeline timeline = MediaItemPlaylistMediaSource.getPlaylistTimeline(player);
            if (timeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline) {
                Timeline.Window window = timeline.getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
                int adGroupIndex = 0;
                // Builds the ad group index over the whole item the same way as
                // getCurrentAdGroupIndex, so it can index the item's break list.
                for (int periodIndex = window.firstPeriodIndex; periodIndex < player.getCurrentPeriodIndex(); periodIndex ++) {
                    Timeline.Period p = timeline.getPeriod(periodIndex, new Timeline.Period());
                    adGroupIndex += p.getAdGroupCount();
                }
                adGroupIndex += player.getCurrentAdGroupIndex();

                int adIndex = player.getCurrentAdIndexInAdGroup();

                MediaItem mediaItem = getCurrentMediaItem();
                // Without an item or with an unset group or ad index there is no break item.
                if (mediaItem == null || adGroupIndex == C.INDEX_UNSET || adIndex == C.INDEX_UNSET) {
                    return null;
                }
                List<Break> breaks = mediaItem.getBreaks();
                // For example group index 3 and ad index 1 return the second item of the fourth
                // break; out-of-range indexes give null.
                if (adGroupIndex < breaks.size()) {
                    Break bkItem = breaks.get(adGroupIndex);
                    List<BreakItem> breakItems = bkItem.getBreakItems();
                    if (adIndex < breakItems.size()) {
                        return breakItems.get(adIndex);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Source errors that tryToHandleSourceError recovers or reports are not reported again;
        // everything else becomes a non-fatal PLAYBACK_ERROR.
        if (!tryToHandleSourceError(error)) {
            mEngineState.setState(ENG_STATE_ERROR, new ErrorExtras(ERROR_NON_FATAL, PLAYBACK_ERROR,
                    error != null? getExoplaybackExceptionCause(error) : "unknown exception"));
        }
    }

    private String getExoplaybackExceptionCause(ExoPlaybackException error) {
        String causeMsg = error.getMessage();

        // Builds a readable cause by error type, starting from the exception's own message, and
        // sends the cause to the crash manager when reporting is allowed.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                IOException exception = error.getSourceException();
                String extraInfo = "";
                if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException dataSourceException = (HttpDataSource.InvalidResponseCodeException)exception;
                    extraInfo = "DataSource IO Error, response code: " + dataSourceException.responseCode +
                            MESSAGE +
                            dataSourceException.responseMessage +
                            URI +
                            dataSourceException.dataSpec.uri;
                }
                // Only HTTP response errors add details, so other source errors read as the prefix
                // followed by an empty string.
                causeMsg = "Source Exception: " + String.valueOf(extraInfo);
                if (isCrashReportingAllowed()) {
                    YCrashManager.logHandledException(error.getSourceException());
                }
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                    Exception _error = error.getRendererException();
                    // Only decoder initialization failures get a specific message; other renderer
                    // errors keep the exception's message.
                    if (_error instanceof MediaCodecRenderer.DecoderInitializationException) {
                        MediaCodecRenderer.DecoderInitializationException rendererException = (MediaCodecRenderer.DecoderInitializationException) _error;
                        if (rendererException.codecInfo == null) {
                            if (rendererException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                causeMsg = "Renderer Exception: Unable to query device decoders";
                            } else if (rendererException.secureDecoderRequired) {
                                causeMsg = String.format("Renderer Exception: This device does not provide a secure decoder for %s", rendererException.mimeType);
                            } else {
                                causeMsg = String.format("Renderer Exception: This device does not provide a decoder for %s", rendererException.mimeType);
                            }
                        } else {
                            causeMsg = String.format("Renderer Exception: Unable to instantiate decoder %s", rendererException.codecInfo.name);
                        }
                    }
                }
                if (isCrashReportingAllowed()) {
                    YCrashManager.logHandledException(error.getRendererException());
                }
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                // Unexpected errors take the message of the wrapped exception.
                causeMsg = "Unexpected Exception: " + error.getUnexpectedException().getMessage()  ;
                if (isCrashReportingAllowed()) {
                    YCrashManager.logHandledException(error.getUnexpectedException());
                }
                break;
            default:
                break;
        }
        return causeMsg;
    }

    private boolean tryToHandleSourceError(ExoPlaybackException error) {
        // Handles only source errors; a null error and other types return false so onPlayerError
        // reports them.
        if(error == null) {
            return false;
        }
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }

        IOException exception = error.getSourceException();

        if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException dataSourceException = (HttpDataSource.InvalidResponseCodeException)exception;
            Log.d(TAG, "DataSource IO Error, response code: " + dataSourceException.responseCode +
                    MESSAGE +
                    dataSourceException.responseMessage +
                    URI +
                    dataSourceException.dataSpec.uri);
            // Response codes 400 to 500 inclusive become a non-fatal SOURCE_ERROR and count as
            // handled; for example 503 falls through and is reported by onPlayerError as a
            // playback error.
            if (dataSourceException.responseCode >= 400 &&
                    dataSourceException.responseCode <= 500) {
                mEngineState.setState(ENG_STATE_ERROR, new ErrorExtras(ERROR_NON_FATAL, SOURCE_ERROR, "response code: " + dataSourceException.responseCode +
                        MESSAGE +
                        dataSourceException.responseMessage +
                        URI +
                        dataSourceException.dataSpec.uri));
                return true;
            }
        } else if (exception instanceof BehindLiveWindowException) {
            Log.d(TAG, "Resetting to Live because of:" + String.valueOf(exception));
            setSource(getMediaItems());
            return true;
        } else if (exception instanceof ParserException) {
            // A parser error is recovered only if disabling text renderers changed something; a
            // second parser error with text already off returns false, so the player is not
            // restarted again.
            if (updateTextRenderer(true)) {
                if(isCrashReportingAllowed()) {
                    MediaItem mediaItem = getCurrentMediaItem();
                    if(mediaItem != null) {
                        YCrashManager.leaveBreadcrumb("Video UUID: " + mediaItem.getMediaItemIdentifier().getId());
                    }
                    YCrashManager.logHandledException(exception);
                }
                // The player is restarted with a new source built from the same items, now with
                // text renderers disabled.
                restartPlayer();
                return true;
            }
        }
        return false;
    }

    /**
     * The argument is passed as the disabled flag, so true turns text renderers off and false
     * turns them on; returns whether any text renderer's setting changed.
     */
    private boolean updateTextRenderer(boolean enable) {
        if (player == null) {
            return false;
        }

        boolean updated = false;
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                // Only renderers whose current flag differs are updated, which is what makes the
                // return value mean a change happened.
                if (!(trackSelector.getParameters().getRendererDisabled(i) == enable)) {
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters().setRendererDisabled(i, enable);
                    trackSelector.setParameters(parametersBuilder.build());
                    updated = true;
                }
            }
        }
        return updated;
    }

    /**
     * Rebuilds the playlist source from the current source's items and prepares it at the same
     * window and content position; mMediaSource must be a playlist source here, as the cast
     * requires.
     */
    private void restartPlayer() {
        if (player == null) {
            return;
        }

        List<MediaItem> mediaItems = ((MediaItemPlaylistMediaSource)mMediaSource).getAllMediaItems();
        MediaItemPlaylistMediaSource newMediaItemSource = new MediaItemPlaylistMediaSource(createMediaSourceProvider(),
                mVideoApiTelemetryListener,
                this,
                mPlaybackEventListener,
                liveInStreamBreakManager,
                player);
        for (MediaItem mediaItem : mediaItems) {
            newMediaItemSource.addMediaItem(mediaItem);
        }
        mMediaSource = newMediaItemSource;

        // Volume, content position and window are read before stop(true) resets the player.
        float audioLevel = player.getVolume();
        long positionMs = player.getContentPosition();
        int currentWindowIndex = player.getCurrentWindowIndex();
        player.stop(true);
        prepareToPlay(currentWindowIndex, positionMs);
        // The volume is set again after preparing, to the level read before the stop.
        player.setVolume(audioLevel);
    }

    /**
     * True if any text renderer is not disabled in the track selector's parameters.
     */
    private boolean isTextRendererEnabled() {
        if (player == null) {
            return false;
        }
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                if (!trackSelector.getParameters().getRendererDisabled(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCrashReportingAllowed() {
        // Both the config flag and a started crash manager are needed.
        return isCrashManagerAvailable && YCrashManager.getInstance().isCrashManagerStarted();
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Any non-null cue list, even an empty one, marks captions as available; only a non-empty
        // list is forwarded as captions.
        if(cues != null) {
            mClosedCaptionsEventListener.onClosedCaptionsAvailable(true);
            if (!cues.isEmpty()) {
                if (mClosedCaptionsEventListener != null) {
                    mClosedCaptionsEventListener.onCaptions(cues);
                }
            }
        }
    }

    @Override
    public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {
        super.onSelectedTrackUpdated(selectedTrack);
        // Forwards the base class's selected track update to performance listeners.
        if (mPlaybackPerformanceListener != null) {
            mPlaybackPerformanceListener.onSelectedTrackUpdated(selectedTrack);
        }
    }

    private void initializePlaybackClock() {
        mPlaybackClock.setPlaybackPlayTimeChangedListener(mPlaybackPlayTimeChangedListener);

        // The check keeps repeated prepares from registering the playback clock twice.
        if (!mMediaClock.containClockEventListener(mPlaybackClock)) {
            mMediaClock.addClockEventListener(mPlaybackClock);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        // Sends the content change without the de-duplication check, so listeners get the current
        // item at the first frame even if it was announced before.
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onContentChangedSendWithoutProcessing(
                        getCurrentContentType(),
                        getLoadedMediaItem(),
                        getCurrentBreakItem());
            mPlaybackEventListener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onRenderedFrame() {
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onFrame();
        }
    }

    @Override
    public void onLightrayEnabled(boolean lightRayEnabled) {
        super.onLightrayEnabled(lightRayEnabled);
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onLightRayEnabled(lightRayEnabled);
        }
    }

    @Override
    public void onLightrayError(String error) {
        super.onLightrayError(error);
        if (mPlaybackEventListener != null) {
            mPlaybackEventListener.onLightRayError(error);
        }
    }

    @Override
    public void onNetworkRequestCompleted(final Uri uri, final long startMs, final long durationMs) {
        if (mQosEventListener != null) {
            mQosEventListener.onNetworkRequestCompleted(uri, startMs, durationMs);
        }
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
        // deactivate a failing ad break item and update the media source
        MediaItem currentMediaItem = getCurrentMediaItem();
        // Matches the failing load's URI against the streaming URL of each break item of the
        // current item.
        if (currentMediaItem != null && currentMediaItem.getBreaks() != null && loadEventInfo != null && loadEventInfo.uri != null) {
            for (Break pBreak: (List<Break>) currentMediaItem.getBreaks()) {
                for (BreakItem breakItem: (List<BreakItem>) pBreak.getBreakItems()) {
                    if (breakItem.hasValidSource()) {
                        if (TextUtils.equals(loadEventInfo.uri.toString(), breakItem.getSource().getStreamingUrl())) {
                            // A failing break item is handled only while an ad plays and only
                            // once, since a deactivated item is skipped on later errors.
                            if (isPlayingAd() && !breakItem.isDeactivated()) {
                                telemetryManager.onPlaybackNonFatalErrorEncountered(SOURCE_ERROR, loadEventInfo.uri.toString());
                                // The item is deactivated and the playlist source updated from the
                                // item only with a playlist source; the non-fatal error is
                                // reported either way.
                                if (mMediaSource instanceof  MediaItemPlaylistMediaSource) {
                                    breakItem.deactivate();
                                    MediaItemPlaylistMediaSource mediaItemPlaylistMediaSource = (MediaItemPlaylistMediaSource)mMediaSource;
                                    mediaItemPlaylistMediaSource.update(currentMediaItem);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        super.onTracksChanged(trackGroups, trackSelections);
        // Without mapped track info there is nothing to classify and no listener is called.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getTrackSelector().getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Log.d(TAG, "Tracks []");
            return;
        }
        List<MediaTrack> audioTracks = new ArrayList<>();
        List<MediaTrack> textTracks = new ArrayList<>();
        Map<Integer, List<MediaTrack>> videoTracks = new HashMap<>();
        // Walks every renderer, group and track, skipping tracks with no format or no sample MIME
        // type.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex ++) {
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
            TrackSelection trackSelection = trackSelections.get(rendererIndex);
            for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex ++) {
                TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex ++) {
                    if (trackGroup.getFormat(trackIndex) == null) {
                        continue;
                    }
                    if (trackGroup.getFormat(trackIndex).sampleMimeType == null) {
                        continue;
                    }
                    String mimeType = trackGroup.getFormat(trackIndex).sampleMimeType;
                    Format trackFormat = trackGroup.getFormat(trackIndex);
                    // A track is selected when the renderer's selection uses this very group and
                    // contains the track's index.
                    boolean mappedTrackInfoSelected = trackSelection != null && trackSelection.getTrackGroup() == trackGroup && trackSelection.indexOf(trackIndex) != C.INDEX_UNSET;

                    MediaTrack mediaTrack =
                            new MediaTrack(
                                    trackIndex,
                                    groupIndex,
                                    rendererIndex,
                                    trackFormat.id,
                                    trackFormat.language,
                                    trackFormat.bitrate,
                                    trackFormat.width,
                                    trackFormat.height,
                                    mappedTrackInfoSelected
                            );

                    // Classifies by substring of the MIME type, checked in order: audio first,
                    // then text, vtt or cea-608, then video; other types are dropped.
                    if (mimeType.contains("audio")) {
                        audioTracks.add(mediaTrack);
                    } else if (mimeType.contains("text") || mimeType.contains("vtt") || mimeType.contains("cea-608")) {
                        // Every text track except the one with the excluded id is listed.
                        if (!EXOPLAYER_CC608_FAKE_TRACK_ID.equals(mediaTrack.getid())) {
                            textTracks.add(mediaTrack);
                        }
                    } else if (mimeType.contains("video")) {
                        // Video tracks are grouped by group index; a group with more than one
                        // track gets an AUTO entry first, whose unset track index makes
                        // updateWithMediaTrack clear the override.
                        if (!videoTracks.containsKey(mediaTrack.getGroupIndex())) {
                            List<MediaTrack> mediaTrackList = new ArrayList<>();
                            videoTracks.put(mediaTrack.getGroupIndex(), mediaTrackList);
                            // The AUTO entry copies the selected flag of the group's first track.
                            if (trackGroup.length > 1) {
                                mediaTrackList.add(new MediaTrack(
                                        C.INDEX_UNSET,
                                        mediaTrack.getGroupIndex(),
                                        mediaTrack.getRendererIndex(),
                                        "AUTO",
                                        null,
                                        C.INDEX_UNSET,
                                        C.INDEX_UNSET,
                                        C.INDEX_UNSET,
                                        mediaTrack.isSelected()
                                ));
                            }
                        }
                        videoTracks.get(mediaTrack.getGroupIndex()).add(mediaTrack);
                    }
                }
            }
        }

        // The audio list is replaced and listeners notified only when at least one audio track
        // exists.
        if (!audioTracks.isEmpty()) {
            if (mMultiAudioTrackListener != null) {
                Log.d(TAG, "video has more than one audio");
                mAudioTracks = audioTracks;
                mMultiAudioTrackListener.onMultiAudioTrackAvailable();
            }
        }

        // Captions are offered only if text tracks exist and a text renderer is enabled; otherwise
        // listeners are told none are available.
        if (!textTracks.isEmpty() && isTextRendererEnabled()) {
            mClosedCaptionsEventListener.onClosedCaptionsAvailable(true);
            mClosedCaptionsEventListener.onCaptionTracksDetection(textTracks);
        } else {
            mClosedCaptionsEventListener.onClosedCaptionsAvailable(false);
        }
        // Called on every track change, with an empty map when there are no video tracks.
        videoTrackListener.onGroupVideoTracksFound(videoTracks);
    }

    @Override
    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        // a track index of -1 clears the override so the selector picks tracks automatically
        if (mediaTrack != null && getTrackSelector() != null) {
            // The mapped track info must be available for the track's renderer when this is
            // called.
            int trackIndex = mediaTrack.getTrackIndex();
            int groupIndex = mediaTrack.getGroupIndex();
            int rendererIndex = mediaTrack.getRendererIndex();
            TrackGroupArray trackGroupArray = getTrackSelector().getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);

            // An unset track index, as on the AUTO entry, clears any override for that renderer's
            // groups so the selector chooses again.
            if (trackIndex == C.INDEX_UNSET) {
                ((DefaultTrackSelector) getTrackSelector()).setParameters(((DefaultTrackSelector) getTrackSelector()).buildUponParameters().clearSelectionOverride(rendererIndex, trackGroupArray));
                return;
            }

            // Otherwise the selector is forced to the given track within the given group for that
            // renderer.
            DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
            ((DefaultTrackSelector) getTrackSelector()).setParameters(((DefaultTrackSelector) getTrackSelector()).buildUponParameters().setSelectionOverride(rendererIndex, trackGroupArray, selectionOverride));
        }
    }

    @Override
    public void updatePreferredAudioLanguage(final String language) {
        // Only the preferred audio language changes; the other selector parameters are kept.
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters()
                .buildUpon()
                .setPreferredAudioLanguage(language)
                .build();
        trackSelector.setParameters(parameters);
    }

    @Override
    public VDMSPlayerStateSnapshot getPlayerState() {
        VDMSPlayerState.Builder builder = VDMSPlayerState.builder();
        // For live streams, or without a player, position and duration are saved as C.TIME_UNSET,
        // and the window index is 0 without a player.
        builder.id(uniqueId)
                .paused(getEngineState().inPausedState())
                .position (!isLive() && player != null ? player.getContentPosition() : C.TIME_UNSET)
                .duration (!isLive() && player != null ? player.getContentDuration() : C.TIME_UNSET)
                .telemetryEventDecorator(telemetryEventDecorator)
                .windowIndex(player == null ? 0 : player.getCurrentWindowIndex())
                .mediaItems(getLoadedMediaItems());
        return new VDMSPlayerStateSnapshot(builder.build());
    }

    /**
     * Prefers the playlist source's items and falls back to the list last given to setSource;
     * empty if neither has any.
     */
    private List<MediaItem> getLoadedMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource)mMediaSource;
            mediaItems.addAll(playlistMediaSource.getAllMediaItems());
        }
        if (mediaItems.isEmpty() && this.mediaItems != null) {
            mediaItems.addAll(this.mediaItems);
        }
        return mediaItems;
    }

    @Override
    public void restorePlayerState(VDMSPlayerStateSnapshot state) {
        restorePlayerState(state.getVDMSPlayerState());
    }

    private void restorePlayerState(VDMSPlayerState state) {
        Log.d("VDMSSnap", "VDMSPlayerImpl::restorePlayerState");
        // The id is restored even when there is no player, so getPlayerId matches the snapshot.
        uniqueId = state.getId();
        if(player == null) {
            return;
        }
        // Telemetry is restored before the source is rebuilt so the new source gets the new live
        // break manager.
        restoreTelemetryEventDecorator(state.getTelemetryEventDecorator());
        if (state.getMediaItems() != null) {
            // Telemetry is restored first, so the source is built with the new break manager. The
            // seek comes after, so it applies to the new source.
            setSource(state.getMediaItems());
        }

        // A saved C.TIME_UNSET position, as for live streams, seeks to the window's default
        // position.
        player.seekTo(state.getWindowIndex(), state.getPosition());
        // A paused snapshot pauses again, which also schedules the live pause timeout.
        if (state.isPaused()) {
            pause();
        }
    }

    /**
     * Wraps the playback fan-out to drop content-changed events that repeat the last item and
     * break item, and to re-enable text renderers when moving from one item or break to another.
     */
    class PlaybackEventListenerInternal extends PlaybackEventListener.Base {

        private MediaItem currentMediaItem= null;
        private BreakItem currentBreakItem = null;

        private PlaybackEventListenerInternal() {
        }

        /**
         * Sends any non-null item straight to listeners without updating the tracked item and
         * break item.
         */
        public void onContentChangedSendWithoutProcessing(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            if (mediaItem != null) {
                super.onContentChanged(contentType, mediaItem, breakItem);
            }
        }

        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            // Items and break items are compared by reference; a null item is dropped and does not
            // reset the tracked values.
            if (mediaItem != null && (mediaItem != currentMediaItem || breakItem != currentBreakItem)) {
                // An ad of the item has ended: its end is told as a video's is when the playlist moves on
                // (handleMediaItemTransitionInstrumentation), before the change, but marked as an ad's, so the ads
                // telemetry takes it while the item, which plays on, is not told complete. The content goes on without
                // a start of its own, which the ads telemetry would read as its ad not started.
                if (currentBreakItem != null && mediaItem == currentMediaItem) {
                    sendVideoCompletedEvent(currentMediaItem, true);
                }
                super.onContentChanged(contentType, mediaItem, breakItem);
                // Every change after the first re-enables text renderers, undoing a disable made
                // during parser error recovery.
                if (currentMediaItem != null) {
                    updateTextRenderer(false);
                }
                currentMediaItem = mediaItem;
                currentBreakItem = breakItem;
            }
        }
    }

    /**
     * Holds ad break times in milliseconds and their watched flags in two parallel lists built by
     * getAdBreaks.
     */
    static class AdBreaksProviderImpl implements VDMSPlayer.AdBreaksProvider {

        private final List<Boolean> watchedState;
        private final List<Integer> ads;

        public AdBreaksProviderImpl(List<Boolean> watchedState, List<Integer> ads) {
            this.watchedState = watchedState;
            this.ads = ads;
        }

        @Override
        public boolean hasWatchedAdBreak(Integer adBreak) {
            // The time must be one of getAdBreaksTime's values; for an unknown time indexOf gives
            // -1 and get throws.
            return watchedState.get(ads.indexOf(adBreak));
        }

        @Override
        public List<Integer> getAdBreaksTime() {
            return ads;
        }

    }

    /**
     * Combines the stored int state (initializing, initialized, error, released) with states read
     * live from the player and the flags of the outer class.
     */
    protected class ExoPlayerEngineState implements EngineState {
        private int state = ENG_STATE_NOT_INITIALIZED;

        @Override
        public boolean inAliveState() {
            // Alive means a player exists and release has not been recorded.
            return (player != null && !mIsMediaPlayerReleased);
        }

        @Override
        public boolean inErrorState()        { return (state == ENG_STATE_ERROR); }

        /**
         * With no player the engine counts as idle.
         */
        @Override
        public boolean inIdleState()         { return (player == null || player.getPlaybackState() == Player.STATE_IDLE); }

        @Override
        public boolean inInitializingState() { return (state == ENG_STATE_INITIALIZING); }

        @Override
        public boolean inInitializedState()  { return (state == ENG_STATE_INITIALIZED); }

        @Override
        public boolean inPreparingState()    { return mIsPreparing; }

        @Override
        public boolean inPreparedState()     { return mIsPrepared; }

        /**
         * Playing and paused are both READY or BUFFERING and differ only in playWhenReady.
         */
        @Override
        public boolean inPlayingState()      { return (player != null && player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING)); }

        @Override
        public boolean inPausedState()       { return (player != null && !player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING)); }

        @Override
        public boolean inCompleteState()     { return (player != null && player.getPlaybackState() == Player.STATE_ENDED); }

        /**
         * Changes the state and notifies once per change; extras are ErrorExtras for ERROR and a
         * position and duration Pair for RELEASED.
         */
        private void setState(final int eng_state, Object extras) {
            // Because an equal state is ignored, a second error while already in ERROR is not
            // reported.
            if (state != eng_state) {
                state = eng_state;
                switch (state) {
                    case ENG_STATE_NOT_INITIALIZED:
                        break;

                    case ENG_STATE_INITIALIZING:
                        if (mPlaybackEventListener != null) {
                            mPlaybackEventListener.onInitializing();
                        }
                        break;

                    case ENG_STATE_INITIALIZED:
                        if (mPlaybackEventListener != null) {
                            mPlaybackEventListener.onInitialized();
                        }
                        break;

                    case ENG_STATE_ERROR:
                        ErrorExtras errorExtras = (ErrorExtras)extras;
                        // An error without extras changes the state but notifies no one.
                        if (mPlaybackEventListener == null || errorExtras == null) { // if the errorExtras is null do nothing
                            break;
                        }
                        if (errorExtras.getErrorType() == ERROR_FATAL) {
                            mPlaybackEventListener.onPlaybackFatalErrorEncountered(errorExtras.getErrorCode(), errorExtras.getErrorMessage());
                            // A fatal error releases the player after listeners are told.
                            player.release();
                        } else if (errorExtras.getErrorType() == ERROR_NON_FATAL) {
                            mPlaybackEventListener.onPlaybackNonFatalErrorEncountered(errorExtras.getErrorCode(), errorExtras.getErrorMessage());
                        }
                        break;

                    case ENG_STATE_RELEASED: {
                        Pair<Long, Long> positionDuration = (Pair<Long, Long>) extras;
                        // The play counts as incomplete when the position is below the duration;
                        // for example 30000 of 120000 ms reports it, and a C.TIME_UNSET duration
                        // never does.
                        if (positionDuration.first < positionDuration.second) {
                            mPlaybackEventListener.onPlayIncomplete();
                        }
                        // Set whether or not the play was incomplete; inAliveState and isReleased
                        // read it.
                        mIsMediaPlayerReleased = true;
                        break;
                    }
                    default:
                        Log.d(TAG, String.format("Unsupported state=%d in setState()", eng_state));
                        break;
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + ": " + state;
        }
    }

    /**
     * Carries an error type, ERROR_FATAL or ERROR_NON_FATAL, with the code and message that
     * setState passes to listeners.
     */
    public class ErrorExtras {
        private int errorType;
        private String errorCode;
        private String errorMessage;

        public ErrorExtras(int errorType, String errorCode, String errorMessage) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorType() {
            return errorType;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Reports the old item complete and, only while playing, the new one preparing and started.
     */
    private void handleMediaItemTransitionInstrumentation(MediaItem changedMediaItem) {
        // Nothing is sent for the first item seen or when either item lacks an identifier.
        if (mediaItemChanged(currentMediaItem, changedMediaItem)) {
            sendVideoCompletedEvent(currentMediaItem, false);
            // When the switch happens while paused, only the completion of the old item is sent.
            if (mEngineState.inPlayingState()) {
                sendVideoPreparingEvent(changedMediaItem);
                sendVideoStartedEvent(changedMediaItem);
            }
        }
        // A null item never replaces the last one seen, so a later item is still compared against
        // it.
        if (changedMediaItem != null) {
            currentMediaItem = changedMediaItem;
        }
    }

    /**
     * Items count as changed only when both exist, both have identifiers and the identifiers are
     * not equal.
     */
    private boolean mediaItemChanged(MediaItem oldMediaItem, MediaItem newMediaItem) {
        return oldMediaItem != null
                && newMediaItem != null
                && oldMediaItem.getMediaItemIdentifier() != null
                && newMediaItem.getMediaItemIdentifier() != null
                && !oldMediaItem.getMediaItemIdentifier().equals(newMediaItem.getMediaItemIdentifier());
    }

    /**
     * The playingAd flag marks the completion as an ad's rather than a video's.
     */
    private void sendVideoCompletedEvent(MediaItem mediaItem, boolean playingAd) {
        VideoCompletedEvent event = new VideoCompletedEvent(mediaItem, SystemClock.elapsedRealtime());
        event.setPlayingAd(playingAd);
        if (telemetryEventDecorator != null) {
            telemetryEventDecorator.onEvent(event);
        }
    }

    private void sendVideoPreparingEvent(MediaItem mediaItem) {
        VideoPreparingEvent event = new VideoPreparingEvent(mediaItem, SystemClock.elapsedRealtime(), getPlayWhenReady());
        if (telemetryEventDecorator != null) {
            telemetryEventDecorator.onEvent(event);
        }
    }

    private void sendVideoStartedEvent(MediaItem mediaItem) {
        // The Lightray values and bitrates are taken at the moment the event is built.
        VideoStartedEvent event = new VideoStartedEvent(mediaItem,
                    SystemClock.elapsedRealtime(),
                    getLightrayMetrics(),
                    getLightrayError(),
                    getCurrentIndicatedBitRateBps(),
                    getCurrentObservedBitRateBps(),
                    getMaxBitrateBps());
        if (telemetryEventDecorator != null) {
            telemetryEventDecorator.onEvent(event);
        }
    }

    /**
     * Stops a live stream that has stayed paused for the configured timeout and records that it
     * did, so play can report the recovery and rebuild the source.
     */
    class LiveVideoPauseRunnable implements Runnable {
        private boolean liveVideoPaused;

        private LiveVideoPauseRunnable() {
        }

        @Override
        public void run() {
            // Cleared first so the flag is true only if this run actually stopped the player.
            liveVideoPaused = false;
            // Only a live stream that has not ended is stopped; on-demand items stay paused and
            // prepared.
            if (player != null && player.getPlaybackState() != Player.STATE_ENDED && isLive()) {
                liveVideoPaused = true;
                player.stop();
            }
        }

        public boolean isLiveVideoPaused() {
            return liveVideoPaused;
        }

        public void setLiveVideoPaused(boolean liveVideoPaused) {
            this.liveVideoPaused = liveVideoPaused;
        }
    }

}
