/*
 * Controls one video player. It feeds a MediaPlayerManager with media items built from a
 * YVideoInfo, InputOptions or a saved YVideoState, and binds the player to the current
 * presentation's ad sink during ads or its content sink otherwise. toolBoxState orders the
 * lifecycle from initialize() through READY_TO_LOAD and LOADED, and back to DESTROYED. Three
 * listener hubs (playback events, play time and QoS) pass player callbacks on to the
 * instrumentation managers and to whichever sink is listening. Play intent, saved positions and a
 * string error code are kept here, so requests made early, in the background or after a failure
 * take effect later.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.text.Cue;
import com.quatador.vrm.sdk.api.BeaconListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.player.BitmapFetchTask;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.SurfaceViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.TextureViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.gl360videosurface.GL360PlaybackSurface;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap.YVapAdsDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAdAnalytics;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.VideoAdsTelemetry;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.AdsComscoreLogManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.AdsTelemetryManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationDataSource;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.MinimalVideoSink;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.share.concurrent.MainThreadUtil;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses only supply createContinuousPlayDelegate. All player wiring, state saving and error
 * recovery live here and are shared through the package-private fields that sinks and helper
 * listeners read.
 */
public abstract class VideoController implements PlaybackInterface {
    /**
     * Values for toolBoxState. prepareToLoadVideo returns early in DESTROYED, so a freshly built
     * controller cannot prepare a video until initialize() has moved it to INITIALIZED.
     */
    private static final int DESTROYED = 3;
    private static final int INITIALIZED = 0;
    private static final int LOADED = 2;
    private static final int READY_TO_LOAD = 1;
    private static final String SAPI_OK = "100";
    private static final String SAPI_OK_MSG = "ready";
    /**
     * Tolerance in milliseconds used by applySavedState. Player positions are read in
     * milliseconds, as the TimeUnit conversions further down assume. A saved position within 20 ms
     * of the live position is not re-sought, which avoids a visible hitch when state is reapplied
     * to the same video.
     */
    private static final int SEEK_DELTA = 20;
    /**
     * Logs from every controller use the YVideoToolbox simple name, so they share one tag whatever
     * subclass is running.
     */
    private static final String TAG = YVideoToolbox.class.getSimpleName();
    /**
     * Shared across all instances. bumpID increments it and copies the new value into mUniqueID,
     * so no two bumps hand out the same number within one process run.
     */
    private static long UNIQUE_ID_COUNTER = 0L;
    /**
     * Flag and time for a seek requested after an engine error. Both are cleared by
     * onPrepareNewItemForPlayback and exposed to package helpers through the getters and setters
     * below.
     */
    private boolean mSeekToFromError;
    /**
     * Starts at 0, so getSeekToTime returns this value, not seekToTime, until a helper sets it to
     * a negative number.
     */
    private long mSeekToTimeFromAd;
    private long mSeekToTimeFromError;
    private boolean shouldUpdateViewSizeOnWindowFocused;
    VideoSink adSink;
    YAdsComscoreLogger mAdsComscoreLogger;
    private AdsComscoreLogManager mAdsComscoreLogManager;
    OathVideoConfig mOathVideoConfig;
    private boolean mAutoPlayNextStream = false;
    private boolean mAutoplayActive = false;
    /**
     * Fader level at which audio focus was last held or given up. initialize() and
     * cleanupDispose() set it to -1, a value no real level matches, so the next updateAudioLevels
     * call always sees a change.
     */
    private float mLastAudioLevelForFocus;
    /**
     * Starts at 1 for the first video. onContentChanged adds one each time the player moves to a
     * different media item, and the count goes into every instrumentation parameter map.
     */
    private int mContinuousPlayCount = 1;
    private YVideoContinuousPlayDelegate mContinuousPlayDelegate;
    private boolean mInFatalErrorState;
    private boolean mInNonFatalErrorState;
    /**
     * Held weakly, as the application context, so the controller never keeps an Activity alive.
     * getContext may still return null once the reference is cleared.
     */
    private WeakReference<Context> mContextRef;
    Object mLightraySdkObject;
    private boolean mPlayerIsMuted;
    /**
     * Set when playInternal restarts completed content from zero. It stops a second play() on a
     * completed item from opening yet another session, and it is cleared when a new item is
     * prepared.
     */
    private boolean mReplaying;
    private boolean mScrubInProgress;
    /**
     * Refreshed by bumpID on construction, prepare, play and destroy, so it identifies the latest
     * use of this controller rather than the object itself.
     */
    private long mUniqueID;
    /**
     * Items handed to the player as its data source. They are rebuilt from input options, saved
     * state, the continuous-play playlist or the single videoInfo item, and setMediaItem falls
     * back to the videoInfo item when this list is null or empty.
     */
    private List<MediaItem> mediaItems;
    /**
     * Latest caption cues from the player. They are reset whenever a new sink is hooked or new
     * player listeners are installed.
     */
    private List<Cue> currentCaptions;
    VideoPresentation currentPresentation;
    private boolean isInBackground;
    /**
     * The sink currently wired to the player's listener hubs. It is null when nothing is hooked.
     * unhookSink(VideoSink) is a no-op while it is null.
     */
    VideoSink listeningSink;
    /**
     * One of the four lifecycle constants above. play() and loadVideo() branch on it.
     */
    private int toolBoxState;
    /**
     * Both are set by startPresentationTransition and cleared by endPresentationTransition or by
     * clearPresentation when the presentation is destroyed mid-transition.
     */
    VideoPresentation transitioningFromPresentation;
    VideoPresentation transitioningToPresentation;
    /**
     * Seek target remembered when seekToInternal cannot seek yet, because the player is not ready
     * or the target is out of range. It is reset to 0 for every new item.
     */
    private long seekToTime;
    /**
     * Copy-on-write sets ignore duplicate registrations and can be iterated while other code
     * registers or unregisters listeners.
     */
    private final CopyOnWriteArraySet<PresentationListener> presentationListeners = new CopyOnWriteArraySet<>();
    /**
     * Added to each VRMAdsDelegate when a media item load succeeds, so their beacons reach outside
     * listeners.
     */
    private final CopyOnWriteArraySet<BeaconListener> beaconListeners = new CopyOnWriteArraySet<>();
    /**
     * Remembers a play request made while inactive. makeActive replays it, and only an explicit
     * pause() clears it.
     */
    private boolean shouldPlayOnResumeFocus;
    /**
     * mIsAd is the flag setMediaItem and setCurrentStreamingURL read to decide the stream type.
     * isCurrentStreamAnAd is the resulting state that picks the target sink, the saved session and
     * the duration rules.
     */
    private boolean mIsAd;
    private boolean mIs360Ad;
    private boolean isCurrentStreamAnAd;
    private boolean mIsVertical = false;
    /**
     * Last volume reported to instrumentation: 0 when muted, else the system music volume. Only
     * changes are reported.
     */
    private float mReportedAudioLevel;
    /**
     * Handed to the listening sink in hookSink, so the sink's UI can query and drive this
     * controller.
     */
    ContentController contentControllerInterface = new ContentController() {
        @Override
        public boolean isLive() {
            return VideoController.this.mediaPlayerManager.isLive();
        }

        @Override
        public void setAudioFaderLevel(float level) {
            // The level passed in is not used. updateAudioLevels re-reads the fader level from the
            // target sink, so the sink must already hold the new value when it calls this.
            VideoController.this.updateAudioLevels(true);
        }

        @Override
        public boolean isMuted() {
            return VideoController.this.getIsMuted();
        }

        @Override
        public void setMuted(boolean muted) {
            // The mute state is pushed to the other sink as well, so switching between ad and
            // content later keeps the same mute setting on screen.
            VideoController.this.setMuted(muted);
            if (VideoController.this.listeningSink == VideoController.this.contentSink && VideoController.this.adSink != null) {
                VideoController.this.adSink.setMuted(muted);
            } else if (VideoController.this.listeningSink == VideoController.this.adSink && VideoController.this.contentSink != null) {
                VideoController.this.contentSink.setMuted(muted);
            }
        }

        @Override
        public boolean hasCaptions() {
            return VideoController.this.closedCaptionsAvailable;
        }

        @Override
        public List<Cue> getCurrentCaptions() {
            return VideoController.this.currentCaptions;
        }

        @Override
        public YAdBreaksManager getAdBreaks() {
            return VideoController.this.videoInfo.getAdBreaksManager();
        }
    };
    VideoPresentation.ActiveStateListener mPresentationActiveStateListener = new VideoPresentation.ActiveStateListener() {
        @Override
        public void onActiveStateChanged(boolean active) {
            VideoController.this.setIsActive(active);
        }
    };
    /**
     * Transport surface given to the listening sink. Each call forwards to this controller, and a
     * few add conditions so the UI does not show misleading state.
     */
    TransportController transportControllerInterface = new TransportController() {
        @Override
        public boolean play() {
            return VideoController.this.play();
        }

        @Override
        public boolean isPlaying() {
            // A stream counts as playing for the UI only once playback has begun and no
            // saved-state bitmap is standing in for the video.
            return VideoController.this.isPlaying() && VideoController.this.hasPlaybackBegun() && VideoController.this.mSavedStateBitmap == null;
        }

        @Override
        public boolean willPlayWhenReady() {
            return VideoController.this.getWillPlayWhenReady();
        }

        @Override
        public boolean pause() {
            return VideoController.this.pause();
        }

        @Override
        public boolean isPaused() {
            // A restored position that has not started playing is shown as paused. For example, a
            // saved position of 42000 with no pending play makes the UI show a paused control.
            return VideoController.this.isPaused() || (VideoController.this.getSavedStateInitialSeekPosition() > 0L && !VideoController.this.getWillPlayWhenReady());
        }

        @Override
        public long getCurrentPlayTime() {
            return VideoController.this.getPlaybackPosition();
        }

        @Override
        public long getDuration() {
            return VideoController.this.getMaxPlayTime();
        }

        @Override
        public void onScrubStart(long position) {
            VideoController.this.mScrubInProgress = true;
            // Positions are narrowed to int for the scrub listener. Play-after-scrub was set by
            // play() or cleared by pause().
            VideoController.this.mScrubEventListener.onScrubStart((int) position);
        }

        @Override
        public void onScrubEnd(long position) {
            VideoController.this.mScrubInProgress = false;
            VideoController.this.mScrubEventListener.onScrubEnd((int) position);
        }

        @Override
        public int getErrorCode() {
            // With neither error flag set, 0 means no error.
            if (!VideoController.this.getInFatalErrorState() && !VideoController.this.getInNonFatalErrorState()) {
                return 0;
            }
            // Codes are strings; numeric ones are parsed, so "214" yields 214. An empty or null
            // code throws NumberFormatException, and the method then returns -1.
            try {
                return Integer.parseInt(VideoController.this.getFatalErrorStatusCode());
            } catch (NumberFormatException e) {
                return Integer.parseInt("-1");
            }
        }

        @Override
        public void retry() {
            // Passing true drops any location subscription first, so a geolocation retry
            // subscribes again from scratch.
            VideoController.this.retry(true);
        }

        @Override
        public void updateMediaTrack(MediaTrack track) {
            VideoController.this.mediaPlayerManager.updateWithMediaTrack(track);
        }

        @Override
        public boolean hasLocation() {
            return VideoController.this.hasLocation();
        }
    };
    private QoSEventListener.Base mQosEventListener;
    private PlaybackEventListener.Base mPlaybackEventListener;
    private YAbstractVideoTimeout mErrorRetryTimeout;
    private AdsTelemetryManager adsTelemetryManager;
    private boolean closedCaptionsAvailable;
    private ContainerWidthHeightSetter containerWidthHeightSetter;
    VideoSink contentSink;
    ConnectionManager connectionManager;
    private String currentStreamingUrl;
    private YCueListener cueListener;
    DisplayManager mDisplayManager;
    FeatureManager mFeatureManager;
    private Handler mHandler;
    YAudioManager mAudioManager;
    private String mFatalErrorStatusCode;
    private final YVideoScrubEventListenerImpl mScrubEventListener;
    private YPlaybackSessionState mSavedContentSession;
    private YPlaybackSessionState mSavedAdSession;
    private YVideoInfo videoInfo;
    YVideoErrorCodes videoStatusCodes;
    private DataSource.DataSourceListener<Location> locationListener;
    private LocationDataSource locationDataSource;
    /**
     * When non-null, the transport's isPlaying reports false. configurePrepare clears it for every
     * new video.
     */
    private Bitmap mSavedStateBitmap;
    private MediaPlayerManager mediaPlayerManager;
    /**
     * Audio track selection restored from a saved state. onMultiAudioTrackAvailable applies it
     * once and then marks it invalid.
     */
    MultiAudioInfo mMultiAudioInfoFromState;
    /**
     * Time of the most recent loadVideo call, read by helpers to measure load time.
     */
    private long mLoadOrReloadVideoStartMs;
    /**
     * Counts engine auto-retries for the current item. loadVideo refuses to retry offline once it
     * is above zero, and resetErrorAutoRetryTrackers sets it back to 0.
     */
    private int mLoadVideoRetryCounter;
    /**
     * Start of the init-time measurement that initialize() reports. It is set at construction and
     * again by prepareToolboxForReuse.
     */
    private long mInitializeToolboxStart;
    private PlaybackPlayTimeChangedListener.Base mPlaybackPlayTimeChangedListener;
    private VideoAdsTelemetry videoAdsTelemetry;
    private YVideoLoadListener mLoadListener;
    MediaItemDelegate mSapiMediaItemDelegate;
    LocationProvider locationProvider;
    SnoopyManager mSnoopyManager;
    private VideoInstrumentationManager mVideoInstrumentationManager;
    private PlaybackPlayTimeChangedListener stallListener;

    /**
     * Receives load results for each media item the player resolves. Failures either skip to the
     * next playlist entry or surface an error, and successes wire ad telemetry to the item's ads
     * delegate.
     */
    class MediaItemResponseListenerImpl implements MediaItemResponseListener {
        private MediaItemResponseListenerImpl() {
        }

        @Override
        public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> weakCallback) {
            // The callback is held weakly. If it has already been collected, nobody awaits the
            // result and nothing is done.
            MediaItemResponseCallback callback = weakCallback.get();
            if (callback != null) {
                // With continuous play and another video queued, a failed item is skipped instead
                // of ending playback with an error.
                if (VideoController.this.mContinuousPlayDelegate != null && VideoController.this.mContinuousPlayDelegate.hasNextVideo()) {
                    callback.skip();
                } else {
                    callback.error(new RuntimeException());
                }
            }
        }

        @Override
        public void onLoadSuccess(MediaItem mediaItem) {
            // Telemetry is wired only when the controller's current videoInfo holds a
            // SapiMediaItem and the loaded item carries an ads delegate. The IDs come from the
            // current videoInfo, not from the item passed in.
            if (mediaItem != null && VideoController.this.videoAdsTelemetry != null && (VideoController.this.videoInfo.getMediaItem() instanceof SapiMediaItem) && mediaItem.getAdsDelegate() != null) {
                SapiMediaItem sapiMediaItem = (SapiMediaItem) VideoController.this.videoInfo.getMediaItem();
                // Builds ad call metadata from the experience and site options.
                // getVideoAdCallMetadata needs a non-null videoInfo, which the check above already
                // guarantees.
                VideoAdCallMetadata metadata = VideoController.this.getVideoAdCallMetadata();
                metadata.setLmsId(sapiMediaItem.getLmsId());
                metadata.setClipId(sapiMediaItem.getMediaItemIdentifier().getId());
                VideoController.this.videoAdsTelemetry.setMetadata(metadata);
                VideoController.this.videoAdsTelemetry.setVideoInstrumentationManager(VideoController.this.mVideoInstrumentationManager);
                // Each kind of ads delegate is linked to the shared telemetry object in its own
                // way.
                if (mediaItem.getAdsDelegate() instanceof YVapAdsDelegate) {
                    VideoAdsSDK.getInstance().setAdsTelemetryListener(VideoController.this.videoAdsTelemetry);
                }
                if (mediaItem.getAdsDelegate() instanceof VRMAdsDelegate) {
                    VRMAdsDelegate vrmAdsDelegate = (VRMAdsDelegate) mediaItem.getAdsDelegate();
                    vrmAdsDelegate.setAdsTelemetryListener(VideoController.this.videoAdsTelemetry);
                    vrmAdsDelegate.addBeaconListener(VideoController.this.videoAdsTelemetry);
                    // Every outside beacon listener registered on this controller is attached to
                    // the delegate as well, after the telemetry listener.
                    Iterator it = VideoController.this.beaconListeners.iterator();
                    while (it.hasNext()) {
                        BeaconListener beaconListener = (BeaconListener) it.next();
                        vrmAdsDelegate.addBeaconListener(beaconListener);
                    }
                }
            }
        }
    }

    /**
     * Production constructor: dependencies come from injection, and the player, listener hubs,
     * timeouts and session holders are built here.
     */
    VideoController(Context context) {
        bumpID();
        // Must run before the lines below, since mFeatureManager, mAudioManager and the other
        // injected fields are read right away.
        inject();
        this.mContextRef = new WeakReference<>(context.getApplicationContext());
        this.mSnoopyManager = YVideoSdk.getInstance().getSnoopyManager();
        // Player options come from feature flags and are set on the PlayerConfig.DEFAULT instance
        // before MediaPlayerManager is built with it.
        PlayerConfig config = PlayerConfig.DEFAULT;
        config.setCacheDRMKeys(this.mFeatureManager.cacheDRMKeys());
        config.setMp4CacheSize(this.mFeatureManager.getMp4CacheSize());
        config.setRetainBackBufferFromKeyframe(this.mFeatureManager.isRetainBackBufferFromKeyframeEnabled());
        config.setSurfaceWorkaroundDeviceList(this.mFeatureManager.getSurfaceWorkaroundDeviceList());
        this.mediaPlayerManager = new MediaPlayerManager(config);
        // Start of the init-time measurement. initialize() reports the time elapsed since this
        // point.
        this.mInitializeToolboxStart = SystemClock.elapsedRealtime();
        // The toolbox starts out destroyed until initialize() is called.
        setToolBoxState(DESTROYED);
        this.adsTelemetryManager = new AdsTelemetryManager();
        // The instrumentation and ads log managers are created here but only join the listener
        // hubs in initialize().
        this.mVideoInstrumentationManager = new VideoInstrumentationManager(this.mSnoopyManager, this.mAudioManager, this.mLightraySdkObject);
        this.mAdsComscoreLogManager = new AdsComscoreLogManager(this.mAudioManager, this.mAdsComscoreLogger);
        this.mScrubEventListener = new YVideoScrubEventListenerImpl(this);
        // Handles a playback stall that outlasted its timeout. Content is torn down and flagged
        // with code "-4", which retry() later treats as a stall to reload. An ad is abandoned in
        // favour of its content.
        this.stallListener = new PlaybackPlayTimeChangedListener() {
            @Override
            public void onStallTimedOut(long playTime, long duration, long stallMillis) {
                // Content path: the player is disposed and the error is recorded as non-fatal, so
                // the UI can offer retry without entering fatal state.
                if (!VideoController.this.isCurrentStreamAnAd()) {
                    Log.error(VideoController.TAG, "video playback timeout expired, calling onPlaybackNonFataError");
                    VideoController.this.mediaPlayerManager.disposeCurrentMediaPlayer();
                    VideoController.this.setFatalErrorStatusCode("-4");
                    VideoController.this.setInNonFatalErrorState(true);
                    VideoController.this.mPlaybackEventListener.onPlaybackNonFatalErrorEncountered("8", "video error timeout expired");
                }
                // Ad path: the ad is reported complete, the ad flags are cleared and the same
                // videoInfo is re-applied, so setMediaItem restarts with only the content item and
                // the ad is skipped.
                if (!VideoController.this.isDestroyed() && VideoController.this.isCurrentStreamAnAd()) {
                    Log.info(VideoController.TAG, "Attempt to play ad took too long, skipping ad");
                    YVideoInfo videoInfo = VideoController.this.getVideoInfo();
                    if (videoInfo != null && videoInfo.getMediaItem() != null) {
                        VideoController.this.mPlaybackEventListener.onPlayComplete();
                        VideoController.this.clearAd();
                        VideoController.this.setVideo(videoInfo);
                        VideoController.this.mediaItems = Arrays.asList(videoInfo.getMediaItem());
                        VideoController.this.setMediaItem();
                    }
                }
            }
        };
        this.mPlaybackPlayTimeChangedListener = new PlaybackPlayTimeChangedListener.Base();
        // The stall handler is registered on the play-time hub before any other listener.
        this.mPlaybackPlayTimeChangedListener.registerListener(this.stallListener);
        this.mQosEventListener = new QoSEventListenerImpl(this);
        this.mPlaybackEventListener = new PlaybackEventListenerImpl(this);
        this.mHandler = new Handler();
        // Non-fatal engine errors restart through this timeout. autoRetryOnEngineNonFatalError
        // starts it and cancelErrorRetryRunnable stops it.
        this.mErrorRetryTimeout = new YErrorRetryTimeout(this.mHandler, this, this.mFeatureManager);
        this.mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.videoAdsTelemetry = new VideoAdsTelemetry();
        this.cueListener = new YCueListener();
        this.containerWidthHeightSetter = new ContainerWidthHeightSetter(this.mediaPlayerManager);
    }

    /**
     * Constructor that takes every collaborator directly instead of injecting them. It does not
     * create the ads telemetry objects, the container size setter or the handler, and it does not
     * register the stall listener, so those fields stay null.
     */
    VideoController(YVideoScrubEventListenerImpl scrubEventListener, MediaPlayerManager mediaPlayerManager, YVideoLoadListener videoLoadListener, VideoInstrumentationManager videoInstrumentationManager, PlaybackPlayTimeChangedListener stallTimeListener, SapiMediaItemDelegate sapiMediaItemDelegate, YVideoContinuousPlayDelegate continuousPlayDelegate, FeatureManager featureManager, SnoopyManager snoopyManager, OathVideoConfig oathVideoConfig, YAudioManager audioManager, YAdsComscoreLogger adsComscoreLogger, ConnectionManager connectionManager, PlaybackEventListenerImpl playbackEventListener, AdsComscoreLogManager adsComscoreLogManager, QoSEventListenerImpl qoSEventListener, YAbstractVideoTimeout videoErrorPauseTimeOut, PlaybackPlayTimeChangedListener.Base playTimeListener, Context context, YCueListener cueListener) {
        bumpID();
        this.mScrubEventListener = scrubEventListener;
        this.mediaPlayerManager = mediaPlayerManager;
        this.mLoadListener = videoLoadListener;
        this.mVideoInstrumentationManager = videoInstrumentationManager;
        this.stallListener = stallTimeListener;
        this.mSapiMediaItemDelegate = sapiMediaItemDelegate;
        this.mContinuousPlayDelegate = continuousPlayDelegate;
        this.mFeatureManager = featureManager;
        this.mSnoopyManager = snoopyManager;
        this.mOathVideoConfig = oathVideoConfig;
        this.mAudioManager = audioManager;
        this.mAdsComscoreLogger = adsComscoreLogger;
        this.connectionManager = connectionManager;
        this.mPlaybackEventListener = playbackEventListener;
        this.mAdsComscoreLogManager = adsComscoreLogManager;
        this.mSavedContentSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.mSavedAdSession = YPlaybackSessionState.playerPlaybackStateInstance();
        this.mQosEventListener = qoSEventListener;
        this.mErrorRetryTimeout = videoErrorPauseTimeOut;
        this.mPlaybackPlayTimeChangedListener = playTimeListener;
        this.mContextRef = new WeakReference<>(context.getApplicationContext());
        this.cueListener = cueListener;
    }

    /**
     * Factory returning a YVideoToolbox built for the given context.
     */
    public static YVideoToolbox newInstance(Context context) {
        return new YVideoToolbox(context);
    }

    public boolean isAutoplayActive() {
        return this.mAutoplayActive;
    }

    public void setAutoplayActive(boolean isAutoplayActive) {
        this.mAutoplayActive = isAutoplayActive;
    }

    public FeatureManager getFeatureManager() {
        return this.mFeatureManager;
    }

    public OathVideoConfig getYVideoSdkOptions() {
        return this.mOathVideoConfig;
    }

    public Map<String, String> getHlsMediaPlayListCache() {
        return this.mediaPlayerManager.getMediaPlayListCache();
    }

    /**
     * Stores the mute flag and re-applies audio levels at once. Muting forces the player level to
     * 0, which in turn gives up audio focus.
     */
    public void setMuted(boolean mute) {
        this.mPlayerIsMuted = mute;
        updateAudioLevels(true);
    }

    public String getExperienceMode() {
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            return videoPresentation.getExperienceMode();
        }
        return null;
    }

    public String getExperienceType() {
        YVideoInfo yVideoInfo = this.videoInfo;
        // Returns an empty string rather than null when there is no SapiMediaItem, unlike the
        // presentation-based getters above.
        if (yVideoInfo != null && yVideoInfo.getMediaItem() != null && (this.videoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return ((SapiMediaItem) this.videoInfo.getMediaItem()).getExperienceType();
        }
        return "";
    }

    public String getExperienceName() {
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            return videoPresentation.getExperienceName();
        }
        return null;
    }

    public Map<String, Object> getInstrumentationExtras() {
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            return videoPresentation.getInstrumentationExtras();
        }
        return null;
    }

    public YVideoContinuousPlayDelegate getContinuousPlayDelegate() {
        return this.mContinuousPlayDelegate;
    }

    /**
     * Replaces the delegate and rebuilds mediaItems from its playlist. A null delegate leaves an
     * empty list, so setMediaItem later falls back to the single videoInfo item.
     */
    public void setContinuousPlayDelegate(YVideoContinuousPlayDelegate yVideoContinuousPlayDelegate) {
        this.mContinuousPlayDelegate = yVideoContinuousPlayDelegate;
        this.mediaItems = new ArrayList<>();
        if (yVideoContinuousPlayDelegate == null) {
            return;
        }
        // Null playlist entries and entries without a media item are skipped, so the list may be
        // shorter than the playlist.
        Iterator<YVideoInfo> it = yVideoContinuousPlayDelegate.getVideoPlayList().getPlaylist().iterator();
        while (it.hasNext()) {
            YVideoInfo yVideoInfo = it.next();
            if (yVideoInfo != null) {
                MediaItem mediaItem = yVideoInfo.getMediaItem();
                if (mediaItem != null) {
                    this.mediaItems.add(mediaItem);
                }
            }
        }
        // The rebuilt list goes to the player right away, so a running player learns the new queue
        // without a reload.
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerManager;
        if (mediaPlayerManager != null) {
            mediaPlayerManager.setDataSource(this.mediaItems);
        }
    }

    /**
     * Works out the level the player should use, applies it, then holds or gives up audio focus
     * and reports volume changes. Passing false lets the level drop without ever requesting focus.
     */
    public void updateAudioLevels(boolean canRequestAudioFocusIfNeeded) {
        float oldLevel;
        VideoSink targetSink = getTargetSink();
        // With no target sink, the level is 0, which also leads to focus being given up below.
        float level = targetSink == null ? 0.0f : getTargetSink().getAudioFaderLevel();
        if (this.mPlayerIsMuted) {
            level = 0.0f;
        }
        // The player level is set even while paused. The focus logic below uses a separate
        // effective level.
        if (this.mediaPlayerManager.hasMediaPlayer()) {
            this.mediaPlayerManager.updateAudioLevel(level);
        }
        // Audio focus is only held while actually playing.
        if (!isPlaying() || this.toolBoxState == DESTROYED) {
            oldLevel = 0.0f;
        } else {
            oldLevel = level;
        }
        // Trace with the stored level at 0 and the player playing at 0.8: focus is requested, and
        // on success 0.8 is stored. If the request fails, the stored 0 stays and the next call
        // tries again. Pausing then gives an effective 0, which gives up focus and stores 0. From
        // the -1 starting value, a non-zero level requests nothing; focus is first requested only
        // after a call that stored 0.
        float storedLevel = this.mLastAudioLevelForFocus;
        if (storedLevel != oldLevel) {
            if (oldLevel == 0.0f) {
                storedLevel = oldLevel;
                this.mAudioManager.abandonAudioFocus(getApplicationContext(), hashCode());
            } else if (storedLevel == 0.0f && canRequestAudioFocusIfNeeded && this.mAudioManager.requestAudioFocus(getApplicationContext(), hashCode())) {
                storedLevel = oldLevel;
            }
            this.mLastAudioLevelForFocus = storedLevel;
        }
        // The reported value is the system music volume, not the fader level, and drops to 0 while
        // muted.
        float reportedLevel = this.mPlayerIsMuted ? 0.0f : this.mAudioManager.getMusicStreamVolume();
        if (this.mReportedAudioLevel != reportedLevel) {
            this.mReportedAudioLevel = reportedLevel;
            // The actual stream volume is logged even when muted, and only while a player exists.
            if (this.mediaPlayerManager.hasMediaPlayer()) {
                this.mVideoInstrumentationManager.onVolumeChange(this.mAudioManager.getMusicStreamVolume());
            }
        }
    }

    /**
     * The display count is not used. playInternal re-runs the screen-mirroring and Wi-Fi gates and
     * resumes playback when allowed.
     */
    public void onDisplayAvailabilityChanged(int availableDisplays) {
        playInternal();
    }

    /**
     * Same change-only volume reporting as updateAudioLevels, but it logs without checking for a
     * player, then lets the audio manager see the new volume.
     */
    public void onSystemVolumeChanged(int streamVolume) {
        float f;
        if (this.mPlayerIsMuted) {
            f = 0.0f;
        } else {
            f = this.mAudioManager.getMusicStreamVolume();
        }
        if (this.mReportedAudioLevel != f) {
            this.mReportedAudioLevel = f;
            this.mVideoInstrumentationManager.onVolumeChange(this.mAudioManager.getMusicStreamVolume());
        }
        this.mAudioManager.onSystemVolumeChanged(streamVolume);
    }

    public boolean getIsMuted() {
        return this.mPlayerIsMuted;
    }

    public boolean getAutoPlay() {
        return this.mAutoPlayNextStream;
    }

    public void onViewPrepared() {
        this.mVideoInstrumentationManager.onViewPrepared();
    }

    /**
     * Copies the list into a fresh queue (null or empty gives an empty one), builds the delegate
     * through the subclass factory, and installs it, which rebuilds mediaItems from its playlist.
     */
    private void initContinuousPlay(List<SapiMediaItem> sapiMediaItemList) {
        ArrayList<SapiMediaItem> initialVideoQueue = new ArrayList<>();
        if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
            initialVideoQueue.addAll(sapiMediaItemList);
        }
        setContinuousPlayDelegate(createContinuousPlayDelegate(initialVideoQueue));
    }

    /**
     * Re-checks Wi-Fi restriction and fatal errors when connectivity changes, then resumes
     * autoplay content once connected.
     */
    public void onNetworkChanged() {
        Log.info(TAG, "onNetworkChanged - isCurrentStreamAnAd: " + isCurrentStreamAnAd() + "; hasConnectivity: " + this.connectionManager.hasConnectivity());
        if (shouldRestrictWifi()) {
            // If code "214" is already set, the restriction was reported earlier, so the method
            // stops instead of raising it again.
            if ("214".equals(getFatalErrorStatusCode())) {
                return;
            }
            enforceWifiRestriction();
        } else if (getInFatalErrorState()) {
            setFatalErrorStatusCode("");
            setInFatalErrorState(false);
            prepareAndLoadVideo(this.videoInfo);
            return;
        }
        // Reached after enforcing the restriction or with no error. playInternal repeats the Wi-Fi
        // check itself.
        if (this.mAutoplayActive && this.connectionManager.hasConnectivity()) {
            playInternal();
        }
    }

    public VideoAdCallMetadata getVideoAdCallMetadata() {
        // The item's own space ID wins when it is a SapiMediaItem with a non-empty value;
        // otherwise the application space ID from the SDK options is used. videoInfo must not be
        // null.
        String applicationSpaceId = (this.videoInfo.getMediaItem() == null || !(this.videoInfo.getMediaItem() instanceof SapiMediaItem) || TextUtils.isEmpty(((SapiMediaItem) this.videoInfo.getMediaItem()).getSpaceId())) ? getYVideoSdkOptions().getApplicationSpaceId() : ((SapiMediaItem) this.videoInfo.getMediaItem()).getSpaceId();
        return new VideoAdCallMetadata(getExperienceName(), getExperienceType(), getYVideoSdkOptions().getSite(), getYVideoSdkOptions().getRegion(), applicationSpaceId);
    }

    /**
     * Fills the injected fields from the SDK component extended with a container module. The
     * production constructor depends on this.
     */
    void inject() {
        YVideoSdk.getInstance().component().plus(new VideoContainerModule()).inject(this);
    }

    /**
     * Synchronized on this instance. The counter and mUniqueID both end up holding the incremented
     * value.
     */
    private synchronized void bumpID() {
        long j = UNIQUE_ID_COUNTER + 1;
        UNIQUE_ID_COUNTER = j;
        this.mUniqueID = j;
    }

    public long getUniqueID() {
        return this.mUniqueID;
    }

    /**
     * Duplicates are ignored by the set.
     */
    public void registerPresentationListener(PresentationListener listener) {
        this.presentationListeners.add(listener);
    }

    public void unregisterPresentationListener(PresentationListener listener) {
        this.presentationListeners.remove(listener);
    }

    public void registerBeaconListener(BeaconListener beaconListener) {
        this.beaconListeners.add(beaconListener);
    }

    public void unregisterBeaconListener(BeaconListener beaconListener) {
        this.beaconListeners.remove(beaconListener);
    }

    public VideoPresentation getPresentation() {
        return this.currentPresentation;
    }

    /**
     * Drops a presentation that is being destroyed. If it is the one shown, its sinks are unhooked
     * and the player is left without a presentation.
     */
    public void clearPresentation(VideoPresentation presentation) {
        if (this.transitioningToPresentation == presentation) {
            this.transitioningToPresentation = null;
        }
        if (this.transitioningFromPresentation == presentation) {
            this.transitioningFromPresentation = null;
        }
        // The transition slots are cleared first even when the presentation is not current, so a
        // later transition step never picks up one that has been destroyed.
        if (this.currentPresentation != presentation) {
            return;
        }
        // Sinks are unhooked before the references are dropped, so their listeners leave the hubs.
        unhookSink();
        this.contentSink = null;
        this.adSink = null;
        this.currentPresentation = null;
    }

    /**
     * Follows the ad flag. During an ad this is the ad sink even if it is null, in which case
     * nothing is hooked.
     */
    public VideoSink getTargetSink() {
        return isCurrentStreamAnAd() ? this.adSink : this.contentSink;
    }

    /**
     * Both sinks are detached before listeningSink is cleared. The single-sink overload returns
     * early once listeningSink is null, so this order matters.
     */
    void unhookSink() {
        unhookSink(this.adSink);
        unhookSink(this.contentSink);
        this.listeningSink = null;
    }

    void unhookSink(VideoSink bindingSink) {
        // Does nothing unless some sink is listening. Either sink is fully detached, even if it
        // was not the listening one.
        if (bindingSink == null || this.listeningSink == null) {
            return;
        }
        bindingSink.setConnected(false);
        bindingSink.setContentController(null);
        bindingSink.setTransportController(null);
        bindingSink.setInstrumentationListener(null);
        // The sink gives up its playback surface, so a later hook attaches a fresh or reused one.
        bindingSink.clearPlaybackSurface();
        if (bindingSink.getPlaybackEventInterface() != null) {
            this.mPlaybackEventListener.unregisterListener(bindingSink.getPlaybackEventInterface());
        }
        if (bindingSink.getPlaytimeInterface() != null) {
            this.mPlaybackPlayTimeChangedListener.unregisterListener(bindingSink.getPlaytimeInterface());
        }
        if (bindingSink.getQoSEventInterface() != null) {
            this.mQosEventListener.unregisterListener(bindingSink.getQoSEventInterface());
        }
        // The ads telemetry manager is unregistered per sink. Removing it twice when both sinks
        // are unhooked leaves the hub in the same state.
        if (this.adsTelemetryManager != null) {
            this.mPlaybackEventListener.unregisterListener(this.adsTelemetryManager);
        }
        if (bindingSink.getCueListener() != null) {
            this.cueListener.unregisterListener(bindingSink.getCueListener());
        }
    }

    /**
     * Moves all controller wiring onto the target sink when it differs from the listening one.
     * Calling it again with the same target does nothing, so callers can invoke it after any ad or
     * content switch.
     */
    void hookSink() {
        VideoSink targetSink = getTargetSink();
        if (targetSink != this.listeningSink) {
            unhookSink();
            // Captions belong to the old sink's view, so they are reset before the new one is
            // attached.
            this.currentCaptions = null;
            this.closedCaptionsAvailable = false;
            if (targetSink != null) {
                this.listeningSink = targetSink;
                this.listeningSink.setContentController(this.contentControllerInterface);
                this.listeningSink.setTransportController(this.transportControllerInterface);
                this.listeningSink.setInstrumentationListener(getVideoInstrumentationManager());
                // A surface can only be attached once playback has begun, since
                // attachPlaybackSurface throws otherwise. Earlier hooks get their surface from the
                // onPlaybackBegun listener added in setMediaPlayerListeners.
                if (getMediaPlayer() != null && getMediaPlayer().hasPlaybackBegun()) {
                    attachPlaybackSurface(this.listeningSink);
                }
                if (this.listeningSink.getPlaybackEventInterface() != null) {
                    PlaybackEventListener bindingPlaybackEventListener = this.listeningSink.getPlaybackEventInterface();
                    this.mPlaybackEventListener.registerListener(bindingPlaybackEventListener);
                }
                if (this.listeningSink.getPlaytimeInterface() != null) {
                    PlaybackPlayTimeChangedListener bindingPlaybackPlayTimeListener = this.listeningSink.getPlaytimeInterface();
                    this.mPlaybackPlayTimeChangedListener.registerListener(bindingPlaybackPlayTimeListener);
                }
                if (this.listeningSink.getQoSEventInterface() != null) {
                    this.mQosEventListener.registerListener(this.listeningSink.getQoSEventInterface());
                }
                // Registered with every hook. The hub is a set, so re-adding the same manager does
                // not duplicate it.
                if (this.adsTelemetryManager != null) {
                    this.mPlaybackEventListener.registerListener(this.adsTelemetryManager);
                }
                // Cues already on screen are replayed to the new sink at the current position, so
                // captions appear without waiting for the next cue change.
                if (this.listeningSink.getCueListener() != null) {
                    this.cueListener.registerListener(this.listeningSink.getCueListener());
                    if (this.cueListener.getCues() != null) {
                        this.cueListener.onCueEnter(this.cueListener.getCues(), getPlaybackPosition());
                    }
                }
                VideoSink videoSink = this.listeningSink;
                // Only the content sink learns whether more than one audio track exists. For
                // example, two tracks report true and one track reports false.
                if (videoSink == this.contentSink) {
                    VideoMetadataListener videoMetadataListener = videoSink.getMetadataInterface();
                    if (videoMetadataListener != null && getMultiAudioTracks() != null && !getMultiAudioTracks().isEmpty()) {
                        videoMetadataListener.onMultiAudioEnabled(getMultiAudioTracks().size() > 1);
                    }
                }
                // The sink is marked connected last, after every listener and controller is in
                // place.
                this.listeningSink.setConnected(true);
                this.listeningSink.updateWithInitialCaptionSetting();
            }
        }
    }

    /**
     * Returns true only for a SapiMediaItem flagged 360. Any other item, or no item, counts as
     * flat video.
     */
    boolean isCurrentMediaItemContent360() {
        YVideoInfo yVideoInfo = this.videoInfo;
        if (yVideoInfo == null) {
            return false;
        }
        MediaItem mediaItem = yVideoInfo.getMediaItem();
        if (mediaItem == null) {
            return false;
        }
        if (!(mediaItem instanceof SapiMediaItem)) {
            return false;
        }
        return ((SapiMediaItem) mediaItem).is360();
    }

    /**
     * Gives the sink the player's current surface, creating one if needed. A null sink is logged
     * with code "35" instead of throwing.
     */
    private void attachPlaybackSurface(VideoSink sink) {
        if (sink == null) {
            Log.debug(TAG, "Cannot attach a surface to null VideoSink");
            this.mVideoInstrumentationManager.logGeneralPlaybackError("35", "Cannot attach a surface to null VideoSink");
            return;
        }
        VDMSPlayer player = getMediaPlayer();
        // Both checks throw because a surface cannot be built for a player that is missing or has
        // not begun playback. Callers check hasPlaybackBegun first.
        if (player == null) {
            throw new RuntimeException("Cannot attach PlaybackSurface-no mediaPlayer");
        } else if (!player.hasPlaybackBegun()) {
            throw new RuntimeException("Cannot attach PlaybackSurface-playback has not yet begun");
        } else {
            PlaybackSurface surface = createOrReuseSurface(player);
            sink.setPlaybackSurface(surface);
        }
    }

    /**
     * Returns the surface the sink should render into and installs it on the player if it is new.
     */
    private PlaybackSurface createOrReuseSurface(VDMSPlayer player) {
        PlaybackSurface existingSurface = player.getPlaybackSurface();
        // Protected content needs a SurfaceView, 360 content a GL surface, everything else a TextureView.
        if (player.isContentProtected() || (this.videoInfo != null && this.videoInfo.isDrmProtected())) {
            // An existing SurfaceView surface is kept for protected content, so switching sinks
            // does not recreate it.
            if (!(existingSurface instanceof SurfaceViewPlaybackSurface)) {
                SurfaceViewPlaybackSurface surface = new SurfaceViewPlaybackSurface(getApplicationContext());
                player.setPlaybackSurface(surface);
                return surface;
            }
        } else if (is360Ad() || isCurrentMediaItemContent360()) {
            GL360PlaybackSurface surface = new GL360PlaybackSurface(getApplicationContext());
            player.setPlaybackSurface(surface);
            return surface;
        } else if (!(existingSurface instanceof TextureViewPlaybackSurface)) {
            TextureViewPlaybackSurface surface = new TextureViewPlaybackSurface(getApplicationContext());
            player.setPlaybackSurface(surface);
            return surface;
        }
        return existingSurface;
    }

    /**
     * True when the SapiMediaItem already carries a location, or when there is a location source
     * that has reported an error. Otherwise false, including when no location source exists.
     */
    @Override
    public boolean hasLocation() {
        return (this.videoInfo == null || this.videoInfo.getMediaItem() == null || !(this.videoInfo.getMediaItem() instanceof SapiMediaItem) || ((SapiMediaItem) this.videoInfo.getMediaItem()).getLocation() == null) ? (this.locationDataSource == null || !this.locationDataSource.hasError()) ? false : true : true;
    }

    /**
     * Records the old and new presentations and detaches the old one's active-state listener, so
     * its activity changes cannot pause or resume playback mid-transition.
     */
    public void startPresentationTransition(VideoPresentation presentation) {
        Log.info(TAG, "transition from " + this.currentPresentation + " to " + presentation + " started");
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            videoPresentation.setActiveStateListener(null);
        }
        this.transitioningFromPresentation = this.currentPresentation;
        this.transitioningToPresentation = presentation;
    }

    /**
     * Swaps sinks from the outgoing presentation to the incoming one. Old sinks are unhooked,
     * their surfaces move over, and the new target is hooked and given the right audio level.
     */
    public void mapSinksForPresentationTransition() {
        if (this.transitioningFromPresentation != null) {
            unhookSink();
        }
        VideoPresentation videoPresentation = this.transitioningToPresentation;
        VideoSink mainSink = videoPresentation != null ? videoPresentation.getMainContentSink() : null;
        // The sink attached to the main sink under index 2 is used as the ad sink. A null main
        // sink means no ad sink either.
        VideoSink adSink = mainSink != null ? mainSink.getAttachedSink(2) : null;
        this.currentPresentation = this.transitioningToPresentation;
        // If any old sink exists, the player is told views are about to detach before surfaces
        // move.
        if (this.contentSink != null || this.adSink != null) {
            MediaPlayerManager mediaPlayerManager = this.mediaPlayerManager;
            if (mediaPlayerManager != null) {
                mediaPlayerManager.prepareForViewDetach();
            }
        }
        // Surfaces move from old to new sinks so playback continues without building a new
        // surface.
        if (mainSink != null && this.contentSink != null) {
            mainSink.transitionSurfaceFrom(this.contentSink);
        }
        // When the new presentation has no ad sink, the old ad sink gives up its surface instead.
        if (adSink != null && this.adSink != null) {
            adSink.transitionSurfaceFrom(this.adSink);
        } else if (adSink == null && this.adSink != null) {
            this.adSink.clearPlaybackSurface();
        }
        this.contentSink = mainSink;
        this.adSink = adSink;
        VideoSink videoSink = this.adSink;
        // The ad sink keeps a link to the content sink it overlays.
        if (videoSink != null) {
            videoSink.setContentSink(this.contentSink);
        }
        // The player surface follows the target sink before hooking, so listeners attach to the
        // sink that is rendering. Audio is updated because fader levels can differ per sink.
        this.mediaPlayerManager.trySetSinkSurface(getTargetSink());
        hookSink();
        updateAudioLevels(true);
    }

    /**
     * Ends a transition. The new presentation's active-state listener goes back in place and the
     * controller syncs at once to whether it is active.
     */
    public void endPresentationTransition() {
        Log.info(TAG, "transition ended " + TAG);
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            videoPresentation.setActiveStateListener(this.mPresentationActiveStateListener);
            setIsActive(this.currentPresentation.isActive());
        }
        this.transitioningFromPresentation = null;
        this.transitioningToPresentation = null;
    }

    /**
     * Returns early only when already INITIALIZED, so initialize() also works after destroy(). It
     * registers the instrumentation and ads log managers on the hubs.
     */
    public void initialize() {
        if (this.toolBoxState == INITIALIZED) {
            return;
        }
        YPlaybackTracker.getInstance().registerInternalIdentifiers();
        setToolBoxState(INITIALIZED);
        // The -1 value makes the next updateAudioLevels treat the focus level as changed.
        this.mLastAudioLevelForFocus = -1.0f;
        // Reports the time from construction, or from prepareToolboxForReuse, until now.
        this.mVideoInstrumentationManager.onToolboxInitialized(SystemClock.elapsedRealtime() - this.mInitializeToolboxStart);
        this.mQosEventListener.registerListener(this.mVideoInstrumentationManager);
        this.mPlaybackPlayTimeChangedListener.registerListener(this.mVideoInstrumentationManager);
        this.mPlaybackEventListener.registerListener(this.mVideoInstrumentationManager);
        this.mPlaybackEventListener.registerListener(this.mAdsComscoreLogManager);
        this.mPlaybackPlayTimeChangedListener.registerListener(this.mAdsComscoreLogManager);
    }

    /**
     * Active is the inverse of the background flag, which only makeActive and makeInactive change.
     */
    public boolean isActive() {
        return !this.isInBackground;
    }

    public void setIsActive(boolean active) {
        if (active) {
            makeActive();
        } else {
            makeInactive();
        }
    }

    /**
     * Leaves the background and replays a pending play request. The request is cleared only when
     * playInternal succeeds, so a failed resume is tried again on the next activation.
     */
    void makeActive() {
        if (!this.isInBackground) {
            return;
        }
        this.isInBackground = false;
        if (this.shouldUpdateViewSizeOnWindowFocused) {
            this.shouldUpdateViewSizeOnWindowFocused = false;
        }
        Log.info(TAG, "gainFocus - shouldPlay: " + this.shouldPlayOnResumeFocus);
        // Resumes only when autoplay is active. Otherwise the pending flag stays set.
        if (this.shouldPlayOnResumeFocus && isAutoplayActive()) {
            boolean playOnMinimalPlayerSucceeded = playInternal();
            if (playOnMinimalPlayerSucceeded) {
                this.shouldPlayOnResumeFocus = false;
            }
        }
    }

    /**
     * Enters the background and pauses through pauseInternal, keeping play intent in
     * shouldPlayOnResumeFocus so makeActive can resume.
     */
    void makeInactive() {
        if (this.isInBackground) {
            return;
        }
        this.isInBackground = true;
        Log.info(TAG, "WindowFocusChanged - HasWindowFocus: FALSE; shouldPlay: " + this.shouldPlayOnResumeFocus + "; willPlayWhenReady(): " + getWillPlayWhenReady());
        // Combined with OR, so an intent set earlier survives even if playback had already
        // stopped.
        this.shouldPlayOnResumeFocus = this.shouldPlayOnResumeFocus || getWillPlayWhenReady();
        pauseInternal();
    }

    /**
     * Tears the controller down once. The ID is bumped, an unfinished video is reported ended, all
     * resources are released, and the state becomes DESTROYED.
     */
    public void destroy() {
        if (this.toolBoxState == DESTROYED) {
            return;
        }
        bumpID();
        // Reports the end only when a player exists that has not completed, so completed videos
        // are not reported twice.
        if (this.mediaPlayerManager.hasMediaPlayer() && !this.mediaPlayerManager.inCompleteState()) {
            this.mVideoInstrumentationManager.onVideoEnded(false);
        }
        cleanupDispose();
        setToolBoxState(DESTROYED);
    }

    /**
     * Prepares the given video for loading without starting it. A later play() in READY_TO_LOAD
     * calls loadVideo. Calling this with a null videoInfo throws, since its UUID is logged first.
     */
    public void setVideoInfo(YVideoInfo videoInfo) {
        Log.info(TAG, "load by YVideoInfo: " + videoInfo.getUuid());
        configurePrepare();
        prepareToLoadVideo(videoInfo);
        // Lets the listening sink show its initialized or completed state for the new item.
        preparePlaybackViewAfterVideoLoad();
    }

    private void configurePrepare() {
        resetSavedStateInitialSeekPosition();
        this.mSavedContentSession.setComplete(false);
        this.mSavedStateBitmap = null;
        this.mediaPlayerManager.invalidateSurface();
        List<Cue> list = this.currentCaptions;
        if (list != null) {
            // The captions list is cleared in place, so any sink holding the same list sees it
            // empty.
            list.clear();
        }
        this.mAutoPlayNextStream = false;
        onPrepareNewItemForPlayback();
    }

    /**
     * Seeds continuous play from a list. A null or empty list changes nothing. Only SapiMediaItem
     * entries enter the playlist, but mediaItems keeps the full list.
     */
    private void setVideos(List<MediaItem> mediaItemList) {
        if (mediaItemList != null && !mediaItemList.isEmpty()) {
            List<SapiMediaItem> sapiMediaItems = new ArrayList<>();
            for (MediaItem mediaItem : mediaItemList) {
                if (mediaItem instanceof SapiMediaItem) {
                    sapiMediaItems.add((SapiMediaItem) mediaItem);
                }
            }
            initContinuousPlay(sapiMediaItems);
            // An existing videoInfo stays current in the playlist. Without one, the first list
            // item becomes the current video.
            if (this.videoInfo != null) {
                this.mContinuousPlayDelegate.setCurrentVideo(this.videoInfo);
            } else {
                updateVideoInfo(YVideoInfo.fromMediaItem(mediaItemList.get(0)));
            }
            // Overwrites the playlist-derived list that setContinuousPlayDelegate built, so
            // non-Sapi items are also handed to the player.
            this.mediaItems = mediaItemList;
            this.containerWidthHeightSetter.setMediaItems(mediaItemList);
        }
    }

    protected void setPosterUrl(String posterUrl) {
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            videoPresentation.setPosterUrl(posterUrl);
        }
    }

    /**
     * Makes the given info current, announces its metadata keyed by UUID, sets a poster from a
     * non-empty thumbnail, and reports whether a cached HLS playlist exists.
     */
    void setVideo(YVideoInfo info) {
        updateVideoInfo(info);
        Map<String, Object> videoMetadataMap = new HashMap<>();
        videoMetadataMap.put(info.getUuid(), info);
        onVideoMetadataAvailable(videoMetadataMap);
        // The poster is set only with a presentation attached and a SapiMediaItem whose metadata
        // has a thumbnail URL.
        if (this.currentPresentation != null && this.videoInfo != null && this.videoInfo.getMediaItem() != null && (this.videoInfo.getMediaItem() instanceof SapiMediaItem) && this.videoInfo.getMediaItem().getMetaData() != null && !TextUtils.isEmpty(((SapiMediaItem) this.videoInfo.getMediaItem()).getMetaData().getThumbnailUrl())) {
            setPosterUrl(((SapiMediaItem) info.getMediaItem()).getMetaData().getThumbnailUrl());
        }
        if (this.mVideoInstrumentationManager != null) {
            this.mVideoInstrumentationManager.onCachedPlaylistAvailable(getFeatureManager().useHlsPre() && getHlsMediaPlayListCache() != null && !getHlsMediaPlayListCache().isEmpty());
        }
    }

    /**
     * Prepare then load. loadVideo checks toolBoxState itself, so it raises a fatal "0" if
     * preparing left the controller outside READY_TO_LOAD or LOADED.
     */
    private void prepareAndLoadVideo(YVideoInfo info) {
        prepareToLoadVideo(info);
        loadVideo();
    }

    /**
     * Moves the controller to READY_TO_LOAD for the given video. It returns early when destroyed
     * and stops with a fatal "0" if the player reset fails.
     */
    private void prepareToLoadVideo(YVideoInfo info) {
        if (this.toolBoxState == DESTROYED) {
            return;
        }
        // Related-video requests are cancelled before the new info replaces the old.
        bumpID();
        cancelNetworkRequest();
        updateVideoInfo(info);
        // During an ad, ad details go to the ad sink before playback starts.
        if (this.isCurrentStreamAnAd) {
            preparePlaybackViewHolderForAd();
        }
        this.mVideoInstrumentationManager.onStartOrResumeVideoSession(this.videoInfo.getMediaItem(), SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(this.videoInfo.getMimeType()), getDefaultParametersWithVideoInfo(), getCurrentPlayTime());
        this.mediaPlayerManager.resetMediaplayer();
        // After a failed reset, toolBoxState keeps its previous value.
        if (this.mediaPlayerManager.inErrorState()) {
            handleResetError();
            return;
        }
        setToolBoxState(READY_TO_LOAD);
    }

    /**
     * InputOptions variant. With no metadata or UUID list, one item is built from the options.
     * Otherwise a list is built, and continuous play keeps the existing videoInfo or takes the
     * first item.
     */
    private void prepareToLoadVideo(InputOptions inputOptions) {
        if (this.toolBoxState == DESTROYED) {
            return;
        }
        bumpID();
        cancelNetworkRequest();
        // Repeat is stored in the content session only.
        setRepeat(inputOptions.getRepeatMode());
        if (inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null) {
            MediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions);
            if (mediaItem instanceof SapiMediaItem) {
                updateMediaItemWithInputOptionParams((SapiMediaItem) mediaItem, inputOptions);
            }
            this.mediaItems = Arrays.asList(mediaItem);
            prepareToLoadVideo(YVideoInfo.fromMediaItem(mediaItem));
            return;
        }
        createMediaItemListFromInputOptions(inputOptions);
        prepareToLoadVideo(this.videoInfo);
    }

    public ContainerWidthHeightSetter getContainerWidthHeightSetter() {
        return this.containerWidthHeightSetter;
    }

    /**
     * Starts loading the prepared video. It checks connectivity for retries and the lifecycle
     * state, opens a session for fresh loads, disposes the old player and posts the stream start
     * to the main thread.
     */
    public void loadVideo() {
        Log.info(TAG, "loadVideo()");
        this.mLoadOrReloadVideoStartMs = SystemClock.elapsedRealtime();
        Map<SnoopyManager.Params, Object> defaultParametersWithoutVideoInfo = getDefaultParametersWithoutVideoInfo();
        this.mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(defaultParametersWithoutVideoInfo);
        // After at least one auto retry, being offline is fatal with "601". A first load offline
        // is still attempted.
        if (this.mLoadVideoRetryCounter > 0 && !this.connectionManager.hasConnectivity()) {
            setFatalErrorStatusCode("601");
            Log.error(TAG, "unable to load video. mLoadVideoRetryCounter: " + this.mLoadVideoRetryCounter + " connectivity status: " + this.connectionManager.hasConnectivity());
            this.mPlaybackEventListener.onPlaybackFatalErrorEncountered("601", "Network not available");
            return;
        }
        // Only READY_TO_LOAD or LOADED may load. Any other state raises a fatal "0" whose message
        // gives the state number.
        if (this.toolBoxState != READY_TO_LOAD && this.toolBoxState != LOADED) {
            String message = "Unable to load video - video info is " + (this.videoInfo == null ? "NULL" : "NOT NULL") + "; toolboxState: " + this.toolBoxState;
            this.mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", message);
            Log.error(TAG, message);
            return;
        }
        // A new instrumentation session starts only for a fresh load: no saved position and no
        // retries. Restored or retried loads resume the existing session.
        if (this.mSavedContentSession.getPlayPosition() == 0L && this.mLoadVideoRetryCounter == 0) {
            this.mVideoInstrumentationManager.onNewVideoSession(this.videoInfo.getMediaItem(), SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(this.videoInfo.getMimeType()), getDefaultParametersWithVideoInfo());
        }
        // The old player is disposed here. trySetDataSource creates a new one once setMediaItem
        // runs on the main thread.
        this.mediaPlayerManager.disposeCurrentMediaPlayer();
        setToolBoxState(LOADED);
        // Asynchronous, so loadVideo returns before the stream is set up.
        playOnUIThread();
    }

    /**
     * True when the current SapiMediaItem is identified by channel ID, channel name or a UUID list
     * rather than a single video. onContentChanged then builds a playlist delegate from the
     * player's items.
     */
    private boolean isMediaItemBasedOnChannel() {
        if (this.videoInfo == null || this.videoInfo.getMediaItem() == null || !(this.videoInfo.getMediaItem() instanceof SapiMediaItem) || this.videoInfo.getMediaItem().getMediaItemIdentifier() == null) {
            return false;
        }
        SapiMediaItemIdentifier identifier = ((SapiMediaItem) this.videoInfo.getMediaItem()).getMediaItemIdentifier();
        return !TextUtils.isEmpty(identifier.getChannelId()) || !TextUtils.isEmpty(identifier.getChannelName()) || identifier.getUuidList() != null;
    }

    /**
     * Posts startUuidStream so player creation and sink hooking always run on the main thread.
     */
    private void playOnUIThread() {
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                VideoController.this.startUuidStream();
            }
        });
    }

    /**
     * For any status other than "100", metadata is announced anyway, wrapping the current
     * videoInfo, so listeners can show the status. The status check is case-insensitive.
     */
    public void updateVideoMetaData(SapiMediaItem sapiMediaItem) {
        if (!"100".equalsIgnoreCase(sapiMediaItem.getStatusCode())) {
            YVideoMetadata videoMetadata = new YVideoMetadata(this.videoInfo);
            Map<String, Object> videoMetadataMap = new HashMap<>();
            videoMetadataMap.put(this.videoInfo.getUuid(), videoMetadata);
            onVideoMetadataAvailable(videoMetadataMap);
        }
    }

    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    boolean isVertical() {
        return this.mIsVertical;
    }

    /**
     * User-facing play. It records the request, sets play intent and play-after-scrub, then either
     * loads a prepared video (returning false, with playback starting later) or plays through
     * playInternal.
     */
    @Override
    public boolean play() {
        Log.info(TAG, "play() called.");
        bumpID();
        this.mVideoInstrumentationManager.onPlayCalled();
        // A play outside autoplay is logged as user-requested.
        if (!this.mAutoplayActive) {
            this.mVideoInstrumentationManager.onUserRequestedPlay();
        }
        this.mAutoPlayNextStream = true;
        this.mScrubEventListener.setPlayAfterScrub(true);
        // Loading is asynchronous. Because play intent is now set, getWillPlayWhenReady reports
        // true until playback begins.
        if (this.toolBoxState == READY_TO_LOAD) {
            Log.info(TAG, "play() called in READY_TO_LOAD toolboxState - calling loadVideo()");
            loadVideo();
            return false;
        }
        return playInternal();
    }

    /**
     * Shared play path with gates in this order: Wi-Fi restriction, screen mirroring, destroyed
     * state, background, casting. It returns true when playback was started or a replay was
     * attempted.
     */
    public boolean playInternal() {
        if (shouldRestrictWifi()) {
            enforceWifiRestriction();
            return false;
        }
        Log.info(TAG, "checking for multiple displays");
        if (!isScreenMirroringAllowed()) {
            return false;
        }
        // Fatal error state is cleared before the remaining checks, so a failed play later in this
        // method leaves no stale error code.
        setFatalErrorStatusCode(null);
        setInFatalErrorState(false);
        Log.info(TAG, "entering playInternal. isReadyToPlay() - " + isReadyToPlay() + "; !isInBack - " + (!this.isInBackground) + "; isActive(): " + isActive());
        // Throwing and catching records a stack trace as a handled crash report. The caller just
        // gets false.
        if (this.toolBoxState == DESTROYED) {
            try {
                throw new RuntimeException("Attempted to play a destroyed toolbox in " + getExperienceName());
            } catch (RuntimeException e) {
                if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
                    YCrashManager.logHandledException(e);
                }
                return false;
            }
        }
        this.mAutoPlayNextStream = true;
        // In the background, the request is stored for makeActive instead of playing.
        if (!isActive()) {
            this.shouldPlayOnResumeFocus = true;
            return false;
        } else if (YVideoSdk.getInstance().getCastPopoutManager().isCasting()) {
            return false;
        } else {
            if (isReadyToPlay() && !this.isInBackground) {
                // A completed content stream restarts once from zero with a new session. Completed
                // ads, or a replay already under way, return true without acting.
                if (this.mediaPlayerManager.inCompleteState()) {
                    if (!isCurrentStreamAnAd() && !this.mReplaying) {
                        this.mReplaying = true;
                        this.mVideoInstrumentationManager.onNewVideoSession(this.videoInfo.getMediaItem(), SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(this.videoInfo.getMimeType()), getDefaultParametersWithVideoInfo());
                        seekToInternal(0L);
                    }
                } else {
                    Log.info(TAG, "mediaPlayer.Play()");
                    this.mediaPlayerManager.play();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Blocks playback of a non-castable SapiMediaItem while more than one display is present. It
     * sets code "-3", enters fatal state and disposes the player.
     */
    private boolean isScreenMirroringAllowed() {
        if (this.videoInfo != null && this.videoInfo.getMediaItem() != null && (this.videoInfo.getMediaItem() instanceof SapiMediaItem) && !((SapiMediaItem) this.videoInfo.getMediaItem()).getIsCastable() && hasMultipleDisplays(getApplicationContext())) {
            Log.error(TAG, "Multiple displays detected");
            setFatalErrorStatusCode("-3");
            setInFatalErrorState(true);
            getPlaybackEventListener().onPlaybackFatalErrorEncountered("-3", "Multiple video detected for non cast enabled video ");
            this.mVideoInstrumentationManager.logGeneralPlaybackError("31", "Multiple video detected for non cast enabled video ");
            this.mediaPlayerManager.disposeCurrentMediaPlayer();
            return false;
        }
        return true;
    }

    /**
     * A user pause cancels any resume on focus and stops play after scrubbing, then pauses through
     * pauseInternal.
     */
    @Override
    public boolean pause() {
        Log.info(TAG, "pause called.");
        if (this.shouldPlayOnResumeFocus) {
            this.shouldPlayOnResumeFocus = false;
        }
        this.mScrubEventListener.setPlayAfterScrub(false);
        return pauseInternal();
    }

    /**
     * Clears play intent and pauses if the player allows it. A completed stream counts as paused.
     */
    public boolean pauseInternal() {
        Log.info(TAG, "pauseInternal - set AutoPlay: FALSE");
        boolean playStateIntended = this.mAutoPlayNextStream;
        this.mAutoPlayNextStream = false;
        if (this.mediaPlayerManager.inCompleteState()) {
            return true;
        }
        if (isReadyToPause()) {
            Log.info(TAG, "mediaPlayer.Pause()");
            this.mediaPlayerManager.pause();
            return true;
        }
        // When the player was not ready but play had been intended, onPaused is still fired so the
        // UI leaves its playing state. It returns false because the player itself was not paused.
        if (playStateIntended) {
            this.mPlaybackEventListener.onPaused();
        }
        return false;
    }

    public boolean isContinuousPlayEnabled() {
        VideoPresentation videoPresentation = this.currentPresentation;
        if (videoPresentation != null) {
            return videoPresentation.isContinuousPlayEnabled();
        }
        return false;
    }

    /**
     * Moves forward only for content with continuous play enabled. Ads are never skipped this way.
     */
    public boolean playRelatedVideoIfReady() {
        if (!isContinuousPlayEnabled() || isCurrentStreamAnAd()) {
            return false;
        }
        return playNextRelatedVideo();
    }

    /**
     * Mirror of playRelatedVideoIfReady for the previous video.
     */
    public boolean playPreviousRelatedVideoIfReady() {
        if (isContinuousPlayEnabled() && !isCurrentStreamAnAd()) {
            return playPreviousRelatedVideo();
        }
        return false;
    }

    private boolean playNextRelatedVideo() {
        return processContinuousPlay(true);
    }

    private boolean playPreviousRelatedVideo() {
        return processContinuousPlay(false);
    }

    /**
     * Moves within the player's own item list when it holds more than one item, starting the next
     * or previous item at 0. Otherwise it asks for related videos if the queue is empty and
     * returns false.
     */
    private boolean processContinuousPlay(boolean isNext) {
        if (this.mContinuousPlayDelegate == null) {
            return false;
        }
        if (getMediaPlayer() != null && getMediaPlayer().getAllMediaItems().size() > 1) {
            if (isNext) {
                this.mediaPlayerManager.playNextVideo(0L);
            } else {
                this.mediaPlayerManager.playPreviousVideo(0L);
            }
            return true;
        }
        if (this.mContinuousPlayDelegate.hasEmptyVideoQueue()) {
            this.mContinuousPlayDelegate.requestRelatedVideosIfNeeded();
        }
        return false;
    }

    /**
     * Seeks only when the player is ready and the target lies in 0..getMaxPlayTime(). Otherwise
     * the target is kept in seekToTime. For example, with a maximum of 60000 a seek to 70000 is
     * stored and returns false.
     */
    boolean seekToInternal(long seekTo) {
        Log.info(TAG, "seekToInternal");
        if (isReadyToSeek() && seekTo >= 0 && seekTo <= getMaxPlayTime()) {
            this.mediaPlayerManager.seek(seekTo);
            return true;
        }
        this.seekToTime = seekTo;
        return false;
    }

    /**
     * Clearing the saved initial position first stops getPlaybackPosition from reporting a
     * restored position after the user seeks.
     */
    public boolean seekTo(long seekTo) {
        Log.info(TAG, "seekTo");
        resetSavedStateInitialSeekPosition();
        return seekToInternal(seekTo);
    }

    /**
     * This controller always reports a windowed state.
     */
    public YVideoPlayer.WindowState getWindowState() {
        return YVideoPlayer.WindowState.WINDOWED;
    }

    /**
     * Content loads pass null as the ad type.
     */
    private void onLoadStart(String adType) {
        YVideoLoadListener videoLoadListener = this.mLoadListener;
        if (videoLoadListener != null) {
            videoLoadListener.onLoadStart(adType);
        }
    }

    public void onVideoMetadataAvailable(Map<String, Object> videoMetadataList) {
        YVideoLoadListener videoLoadListener = this.mLoadListener;
        if (videoLoadListener != null) {
            videoLoadListener.onVideoMetadataAvailable(videoMetadataList);
        }
    }

    /**
     * Clears per-item seek targets, the replay flag and error retry counters.
     */
    private void onPrepareNewItemForPlayback() {
        this.seekToTime = 0L;
        this.mSeekToTimeFromError = 0L;
        this.mSeekToFromError = false;
        this.mReplaying = false;
        resetErrorAutoRetryTrackers();
    }

    /**
     * Runs on the main thread through playOnUIThread.
     */
    void startUuidStream() {
        setMediaItem();
    }

    /**
     * Starts a stream from a URL. A new player is built for the target sink and container,
     * listeners are installed, and the ad or content session opens before the data source is set.
     */
    void setCurrentStreamingURL(String streamingURL) {
        if (this.videoInfo == null) {
            Log.error(TAG, "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
            this.mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
            return;
        }
        boolean isAdStream = isAd();
        is360Ad();
        Log.info(TAG, "setCurrentStreamingURL mVideoInfo.getYVideo()=" + this.videoInfo.getMediaItem() + " streamingURL=" + streamingURL + " isAd=" + isAdStream);
        setIsCurrentStreamAnAd(isAdStream);
        onLoadStart(isAdStream ? getAdType() : null);
        // Creates a new player on every call, unlike setMediaItem, which reuses a live one.
        this.mediaPlayerManager.createNewMediaPlayer(getContext(), getTargetSink(), this.currentPresentation != null ? this.currentPresentation.getContainer() : null);
        setMediaPlayerListeners();
        // The player starts silent. updateAudioLevels then applies the real level and handles
        // audio focus.
        this.mediaPlayerManager.setAudioLevel(0.0f);
        updateAudioLevels(true);
        // Ads use the given URL and an "mp4" session and push ad details to the ad sink. Content
        // uses the videoInfo's streaming URL.
        if (isAdStream) {
            this.mVideoInstrumentationManager.onStartNewAdSession(streamingURL, "mp4", getDefaultParametersWithVideoInfo());
            this.currentStreamingUrl = streamingURL;
            preparePlaybackViewHolderForAd();
        } else {
            this.mVideoInstrumentationManager.onStartOrResumeVideoSession(this.videoInfo.getMediaItem(), SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(this.videoInfo.getMimeType()), getDefaultParametersWithVideoInfo(), getCurrentPlayTime());
            this.currentStreamingUrl = this.videoInfo.getStreamingUrl();
        }
        // Hooking happens after the player and listeners exist, so the sink attaches to live hubs.
        hookSink();
        cancelNetworkRequest();
        trySetDataSource();
        this.mAdsComscoreLogManager.startingVideoPlayback(this.videoInfo, isAdStream, getCurrentPlayTime());
    }

    /**
     * Starts the stream from mediaItems. It falls back to the single videoInfo item, raises a
     * fatal "0" when there is none, then hooks the sink and hands the items to the player.
     */
    void setMediaItem() {
        if (this.mediaItems == null || this.mediaItems.isEmpty()) {
            YVideoInfo videoInfo = this.videoInfo;
            if (videoInfo == null || videoInfo.getMediaItem() == null) {
                Log.error(TAG, "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
                this.mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "setCurrentStreamingUrl - videoInfo == null.  Fatal Error");
                return;
            }
            this.mediaItems = Arrays.asList(this.videoInfo.getMediaItem());
        }
        // The ad flag decides which sink becomes the target before hookSink runs.
        boolean isAdStream = isAd();
        setIsCurrentStreamAnAd(isAdStream);
        onLoadStart(isAdStream ? getAdType() : null);
        // Silent first, then the real level, as in setCurrentStreamingURL.
        this.mediaPlayerManager.setAudioLevel(0.0f);
        updateAudioLevels(true);
        hookSink();
        cancelNetworkRequest();
        trySetDataSource();
        this.mAdsComscoreLogManager.startingVideoPlayback(this.videoInfo, false, getCurrentPlayTime());
    }

    /**
     * Wires a newly created player to this controller: telemetry, event hubs, cues, captions,
     * audio tracks, content changes, item load results, and surface attachment once playback
     * begins. Both callers run it right after creating the player.
     */
    private void setMediaPlayerListeners() {
        // A feature flag chooses analytics via player telemetry, built from the site ID and a host
        // name, instead of the instrumentation manager.
        if (getFeatureManager().isAnalyticsViaPlayerTelemetry()) {
            OathVideoAnalyticsConfig config = OathVideoAnalyticsConfig.builder().setAppName(YVideoSdk.getInstance().getSiteId()).setHostName(getFeatureManager().getLogVideoDirectUrl()).build();
            this.mediaPlayerManager.setTelemetryListener(new OathVideoAdAnalytics(config));
        } else {
            this.mediaPlayerManager.setInstrumentationManager(getVideoInstrumentationManager());
        }
        this.mediaPlayerManager.setTelemetryListener(this.adsTelemetryManager);
        this.mediaPlayerManager.setPlaybackEventListener(getPlaybackEventListener());
        this.mediaPlayerManager.setPlayTimeChangedListener(getPlaybackPlayTimeChangedListener());
        this.mediaPlayerManager.setQosEventListener(getQosEventListener());
        // The listening sink's cue listener is registered again, so captions reach a sink hooked
        // before this player existed.
        if (this.listeningSink != null && this.listeningSink.getCueListener() != null) {
            this.cueListener.registerListener(this.listeningSink.getCueListener());
        }
        this.mediaPlayerManager.setCueListener(this.cueListener);
        // Caption state is reset because the new player reports its own availability.
        this.closedCaptionsAvailable = false;
        this.currentCaptions = null;
        // Passes caption events to the listening sink's metadata listener and logs only
        // user-initiated toggles.
        ClosedCaptionsEventListener closedCaptionsEventListener = new ClosedCaptionsEventListener() {
            @Override
            public void onClosedCaptionsAvailable(boolean isAvailable) {
                VideoController.this.closedCaptionsAvailable = isAvailable;
                if (VideoController.this.listeningSink != null) {
                    VideoMetadataListener videoMetadataListener = VideoController.this.listeningSink.getMetadataInterface();
                    if (videoMetadataListener != null) {
                        videoMetadataListener.onClosedCaptionsAvailable(VideoController.this.closedCaptionsAvailable);
                    }
                }
            }

            @Override
            public void onClosedCaptionsEnabled(boolean isEnabled, boolean fromUserAction) {
                if (VideoController.this.listeningSink != null) {
                    VideoMetadataListener videoMetadataListener = VideoController.this.listeningSink.getMetadataInterface();
                    if (videoMetadataListener != null) {
                        videoMetadataListener.onClosedCaptionsEnabled(isEnabled, fromUserAction);
                    }
                }
                if (fromUserAction) {
                    VideoController.this.mVideoInstrumentationManager.onCaptionsToggle(isEnabled);
                }
            }

            @Override
            public void onCaptions(List<Cue> list) {
                VideoController.this.currentCaptions = list;
                if (VideoController.this.listeningSink != null) {
                    VideoMetadataListener videoMetadataListener = VideoController.this.listeningSink.getMetadataInterface();
                    if (videoMetadataListener != null) {
                        videoMetadataListener.onCaptions(VideoController.this.currentCaptions);
                    }
                }
            }

            // When caption tracks appear and none is selected, the first track is selected.
            @Override
            public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
                if (!captionTracks.isEmpty() && !VideoController.this.isAnyTrackSelected(captionTracks)) {
                    VideoController.this.mediaPlayerManager.updateWithMediaTrack(captionTracks.get(0));
                }
            }
        };
        this.mediaPlayerManager.setClosedCaptionsEventListener(closedCaptionsEventListener);
        // On audio tracks becoming available, a restored selection is applied once. Otherwise the
        // sink is told whether there is more than one track to choose from.
        MultiAudioTrackListener multiAudioTrackListener = new MultiAudioTrackListener() {
            @Override
            public void onMultiAudioTrackAvailable() {
                // The saved selection is marked invalid after use, so later track changes are not
                // overridden.
                if (VideoController.this.mMultiAudioInfoFromState != null && VideoController.this.mMultiAudioInfoFromState.isValid()) {
                    MediaTrack mediaTrack = VideoController.this.getSelectedAudioTrack();
                    if (mediaTrack != null) {
                        VideoController.this.mediaPlayerManager.updateWithMediaTrack(mediaTrack);
                    }
                    VideoController.this.mMultiAudioInfoFromState.setValid(false);
                } else if (VideoController.this.listeningSink != null && VideoController.this.getMultiAudioTracks() != null && !VideoController.this.getMultiAudioTracks().isEmpty()) {
                    VideoMetadataListener videoMetadataListener = VideoController.this.listeningSink.getMetadataInterface();
                    if (videoMetadataListener != null) {
                        videoMetadataListener.onMultiAudioEnabled(VideoController.this.getMultiAudioTracks().size() > 1);
                    }
                }
            }
        };
        this.mediaPlayerManager.setMultiAudioTrackListener(multiAudioTrackListener);
        // Runs when the player moves between items or between content and an ad break. It syncs
        // videoInfo, instrumentation sessions, ad flags and telemetry, then re-targets the surface
        // and sink.
        PlaybackEventListener playbackEventListener = new PlaybackEventListener() {
            @Override
            public void onContentChanged(int contentPosition, MediaItem newMediaItem, BreakItem newBreakItem) {
                List<MediaItem> mitemlist = VideoController.this.mediaPlayerManager.getCurrentMediaItems();
                // Channel-based items arrive without a playlist delegate. The first content change
                // with Sapi items builds one from the player's items, so next and previous work.
                if (VideoController.this.mContinuousPlayDelegate == null && !mitemlist.isEmpty() && VideoController.this.isMediaItemBasedOnChannel()) {
                    List<SapiMediaItem> sapiMediaItems = new ArrayList<>();
                    Iterator<MediaItem> it = mitemlist.iterator();
                    while (it.hasNext()) {
                        MediaItem item = it.next();
                        if (item instanceof SapiMediaItem) {
                            sapiMediaItems.add((SapiMediaItem) item);
                        }
                    }
                    if (!sapiMediaItems.isEmpty()) {
                        VideoController.this.mediaItems = mitemlist;
                        VideoController videoController = VideoController.this;
                        videoController.mContinuousPlayDelegate = new YVideoContinuousPlayDelegate(videoController.mSapiMediaItemDelegate, sapiMediaItems, VideoController.this);
                    }
                }
                MediaItem currentMediaItem = VideoController.this.mediaPlayerManager.getCurrentMediaItem();
                if (currentMediaItem != null && currentMediaItem.getMetaData() != null && !TextUtils.isEmpty(currentMediaItem.getMetaData().getPosterUrl())) {
                    VideoController.this.setPosterUrl(currentMediaItem.getMetaData().getPosterUrl());
                }
                // Uses equals() to detect that the player moved to a different item. The old
                // session ends, the play count goes up and a new session opens for the new item.
                if (currentMediaItem != null && VideoController.this.videoInfo.getMediaItem() != null && !VideoController.this.videoInfo.getMediaItem().equals(currentMediaItem)) {
                    VideoController.this.updateVideoInfo(YVideoInfo.fromMediaItem(currentMediaItem));
                    VideoController.this.mVideoInstrumentationManager.onVideoEnded(true);
                    VideoController.this.mContinuousPlayCount++;
                    Map<SnoopyManager.Params, Object> instrumentationParameters = VideoController.this.getDefaultParametersWithVideoInfo();
                    VideoController.this.mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(instrumentationParameters);
                    VideoController.this.mVideoInstrumentationManager.onNewVideoSession(VideoController.this.videoInfo.getMediaItem(), SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(VideoController.this.videoInfo.getMimeType()), VideoController.this.getDefaultParametersWithVideoInfo());
                    VideoController.this.mVideoInstrumentationManager.onContentChanged(VideoController.this.mediaPlayerManager.isPlaying());
                    // The delegate's current video is updated only if it differs, which keeps the
                    // playlist position in step with the player.
                    if (VideoController.this.mContinuousPlayDelegate != null && !VideoController.this.videoInfo.getYVideo().isSameVideoAs(VideoController.this.mContinuousPlayDelegate.getVideoPlayList().getCurrentVideo().getYVideo())) {
                        VideoController.this.mContinuousPlayDelegate.setCurrentVideo(VideoController.this.videoInfo);
                    }
                }
                // Ad and content switching is handled only when the current item has a source.
                if (VideoController.this.videoInfo.getMediaItem().getSource() != null) {
                    Map<SnoopyManager.Params, Object> instrumentationParameters = VideoController.this.getDefaultParametersWithVideoInfo();
                    VideoController.this.mVideoInstrumentationManager.onUpdateDefaultParamsWithoutVideoInfo(instrumentationParameters);
                    // Position 0 marks content: the stream is flagged as content and its session
                    // starts or resumes.
                    if (contentPosition == 0) {
                        VideoController.this.setIsCurrentStreamAnAd(false);
                        VideoController.this.mVideoInstrumentationManager.onStartOrResumeVideoSession(VideoController.this.videoInfo.getMediaItem(), VideoController.this.videoInfo.getMediaItem().getSource().getContentType(), VideoController.this.getDefaultParametersWithVideoInfo(), VideoController.this.getCurrentPlayTime());
                    }
                    // Position 1 marks an ad break. Without a current break item the method
                    // returns early, skipping the surface and sink update at the end.
                    if (contentPosition == 1) {
                        BreakItem currentBreakItem = VideoController.this.mediaPlayerManager.getCurrentBreakItem();
                        if (currentBreakItem == null) {
                            return;
                        }
                        InteractionConfig config = currentBreakItem.getConfig();
                        VideoController.this.setIsAd(true);
                        VideoController.this.setIsCurrentStreamAnAd(true);
                        VideoController.this.mVideoInstrumentationManager.onStartNewAdSession(currentBreakItem.getSource().getStreamingUrl(), currentBreakItem.getSource().getContentType(), VideoController.this.getDefaultParametersWithVideoInfo());
                        VideoController.this.mAdsComscoreLogManager.startingVideoPlayback(VideoController.this.videoInfo, true, VideoController.this.getCurrentPlayTime());
                        if (VideoController.this.adSink != null && VideoController.this.adSink.getMetadataInterface() != null && config != null) {
                            VideoController.this.adSink.getMetadataInterface().onAdInfo(config.getClickUrl(), currentBreakItem.getId(), "ad");
                        }
                        // The VRMAdsDelegate gets the ad duration and viewport only once the
                        // player knows a positive duration.
                        if ((VideoController.this.videoInfo.getMediaItem().getAdsDelegate() instanceof VRMAdsDelegate) && VideoController.this.mediaPlayerManager.getDuration() > 0) {
                            VRMAdsDelegate delegate = (VRMAdsDelegate) VideoController.this.videoInfo.getMediaItem().getAdsDelegate();
                            delegate.notifyAdDurationReceived(VideoController.this.mediaPlayerManager.getDuration());
                            if (VideoController.this.getPresentation() != null && VideoController.this.getPresentation().getContainer() != null) {
                                delegate.notifyAdViewportSize(VideoController.this.getPresentation().getContainer().getWidth(), VideoController.this.getPresentation().getContainer().getHeight());
                            }
                        }
                    } else if (currentMediaItem != null) {
                        if ((currentMediaItem.getAdsDelegate() instanceof VRMAdsDelegate) && (currentMediaItem instanceof SapiMediaItem) && ((SapiMediaItem) currentMediaItem).getVrm() != null) {
                            VRMAdsDelegate vrmAdsDelegate = (VRMAdsDelegate) currentMediaItem.getAdsDelegate();
                            vrmAdsDelegate.notifyDurationReceived(VideoController.this.mediaPlayerManager.getDuration());
                            if (VideoController.this.getPresentation() != null && VideoController.this.getPresentation().getContainer() != null) {
                                vrmAdsDelegate.notifyViewportSize(VideoController.this.getPresentation().getContainer().getWidth(), VideoController.this.getPresentation().getContainer().getHeight());
                            }
                        }
                        // Back to content: ad flags are cleared and the Wi-Fi restriction is
                        // re-checked, since a content switch can land on a restricted item.
                        VideoController.this.setIsAd(false);
                        VideoController.this.setIsCurrentStreamAnAd(false);
                        VideoController.this.mAdsComscoreLogManager.startingVideoPlayback(VideoController.this.videoInfo, false, VideoController.this.getCurrentPlayTime());
                        if (VideoController.this.shouldRestrictWifi()) {
                            VideoController.this.enforceWifiRestriction();
                        }
                    }
                }
                // The ad flag may have changed above, so the surface and hooked sink follow the
                // new target.
                VideoController.this.mediaPlayerManager.trySetSinkSurface(VideoController.this.getTargetSink());
                VideoController.this.hookSink();
            }
        };
        this.mediaPlayerManager.setPlaybackEventListener(playbackEventListener);
        // Load results for each item go to MediaItemResponseListenerImpl, which skips or fails and
        // wires ad telemetry.
        this.mediaPlayerManager.setMediaItemResponseListener(new MediaItemResponseListenerImpl());
        this.mediaPlayerManager.setVideoAPITelemetryListener(this.mVideoInstrumentationManager);
        // Surfaces can only be attached after playback begins, so this listener attaches the
        // listening sink's surface at that moment.
        getMediaPlayer().addPlaybackEventListener(new PlaybackEventListener.Base() {
            @Override
            public void onPlaybackBegun() {
                super.onPlaybackBegun();
                VideoController videoController = VideoController.this;
                videoController.attachPlaybackSurface(videoController.listeningSink);
            }
        });
    }

    /**
     * Turns the SDK's measurement analytics on or off for this player when its feature flag is on.
     * It is enabled only when a consent value exists and isGDPR() is false; otherwise an enabled
     * instance is disabled, unbound and removed from the player.
     */
    private void setupNielsen(MediaItem mi) {
        Object nielsenAnalytics = YVideoSdk.getInstance().getNielsenAnalytics();
        if (nielsenAnalytics != null && getFeatureManager().isNielsenEnabled()) {
            if (this.mediaPlayerManager != null && getFeatureManager().getGdprConsent() != null && !getFeatureManager().isGDPR()) {
                NielsenAnalytics analytics = (NielsenAnalytics) nielsenAnalytics;
                if (analytics.isDisabled()) {
                    analytics.disable(false);
                }
                MediaItem currentNielsenItem = ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).getMediaItem();
                // The item is rebound, and the telemetry listener added, only when the analytics
                // object holds no item or a different instance, compared by reference.
                if (currentNielsenItem == null || mi != currentNielsenItem) {
                    ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).setMediaItem(mi);
                    this.mediaPlayerManager.setTelemetryListener(analytics);
                }
                return;
            }
            NielsenAnalytics analytics = (NielsenAnalytics) nielsenAnalytics;
            if (!analytics.isDisabled()) {
                analytics.disable(true);
                ((NielsenAnalytics) YVideoSdk.getInstance().getNielsenAnalytics()).setMediaItem(null);
                this.mediaPlayerManager.removeTelemetryListener(analytics);
            }
        }
    }

    public void registerPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        this.mPlaybackEventListener.registerListener(playbackEventListener);
    }

    public void unregisterPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        this.mPlaybackEventListener.unregisterListener(playbackEventListener);
    }

    /**
     * True once any track reports selected. An empty or null list counts as none selected.
     */
    private boolean isAnyTrackSelected(List<MediaTrack> captionTracks) {
        if (captionTracks == null || captionTracks.isEmpty()) {
            return false;
        }
        for (MediaTrack captionTrack : captionTracks) {
            if (captionTrack.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes sure a live player exists, then hands it mediaItems, the repeat flag of the current
     * session and the audio level.
     */
    void trySetDataSource() {
        // A new player gets its listeners and analytics setup. A live one keeps those already
        // installed.
        if (!this.mediaPlayerManager.isMediaPlayerAlive()) {
            this.mediaPlayerManager.createNewMediaPlayer(getContext(), getTargetSink(), this.currentPresentation == null ? null : this.currentPresentation.getContainer());
            setMediaPlayerListeners();
            if (this.videoInfo != null) {
                setupNielsen(this.videoInfo.getMediaItem());
            }
        }
        this.mediaPlayerManager.trySetDataSource(this.mediaItems);
        // Repeat is read from the ad or content session, whichever is current.
        this.mediaPlayerManager.setRepeat(getIsRepeat());
        updateAudioLevels(true);
        Log.info(TAG, "trySetDataSource - run - ended");
    }

    /**
     * Raises the fatal "0" used when the player cannot reset for a new video.
     */
    private void handleResetError() {
        Log.error(TAG, "handleResetError");
        this.mPlaybackEventListener.onPlaybackFatalErrorEncountered("0", "reset error");
    }

    /**
     * Non-fatal engine errors start the retry timeout unless a fatal error is already set. The
     * counter it raises makes loadVideo reject offline retries.
     */
    void autoRetryOnEngineNonFatalError() {
        if (!this.mInFatalErrorState) {
            Log.info(TAG, "autoRetryOnEngineNonFatalError - mSeekToTimeFromError at " + this.mSeekToTimeFromError);
            this.mErrorRetryTimeout.start();
            this.mLoadVideoRetryCounter++;
        }
    }

    /**
     * Clears both error flags and the retry counter. The string error code is left as is.
     */
    void resetErrorAutoRetryTrackers() {
        this.mInFatalErrorState = false;
        this.mInNonFatalErrorState = false;
        this.mLoadVideoRetryCounter = 0;
    }

    public boolean getInFatalErrorState() {
        return this.mInFatalErrorState;
    }

    void setInFatalErrorState(boolean error) {
        this.mInFatalErrorState = error;
    }

    public boolean getInNonFatalErrorState() {
        return this.mInNonFatalErrorState;
    }

    void setInNonFatalErrorState(boolean error) {
        this.mInNonFatalErrorState = error;
    }

    /**
     * Retry entry from the transport. true drops the location subscription so a geolocation retry
     * starts afresh.
     */
    public void retry(boolean clearTryScheduledVideoGeolocation) {
        if (clearTryScheduledVideoGeolocation) {
            resetLocationDataSource();
        }
        retry();
    }

    /**
     * Chooses a recovery path from the stored error code. A stall reloads from the first item, a
     * missing geolocation waits for a device location, a non-retryable status moves to the next
     * related video, and anything else reloads the current video.
     */
    @Override
    public void retry() {
        // Trackers are reset before inspecting the code, so an offline reload counts as a first
        // attempt.
        resetErrorAutoRetryTrackers();
        boolean retryingSsaiScheduledVideo = false;
        // Code "-4" is the stall-timeout code set by the stall listener. The current video is
        // rebuilt from the first media item with its source cleared and loaded again.
        if ("-4".equals(getFatalErrorStatusCode())) {
            if (this.mediaItems != null && !this.mediaItems.isEmpty()) {
                updateVideoInfo(YVideoInfo.fromMediaItem(this.mediaItems.get(0)));
                this.videoInfo.getMediaItem().setSource(null);
                prepareToLoadVideo(this.videoInfo);
                loadVideo();
                return;
            } else if (this.videoInfo != null) {
                this.videoInfo.getMediaItem().setSource(null);
                loadVideo();
                return;
            } else if (isContinuousPlayEnabled() && getContinuousPlayDelegate() != null && getContinuousPlayDelegate().hasNextVideo()) {
                playNextRelatedVideo();
                return;
            } else if (this.videoInfo == null && this.mediaItems == null) {
                Log.error(TAG, "retry - videoInfo is null and InputOptions is also null, Fatal Error");
                setFatalErrorStatusCode("-5");
                setInFatalErrorState(true);
                getPlaybackEventListener().onPlaybackFatalErrorEncountered("-5", "retry - videoInfo is null and InputOptions is also null, Fatal Error");
                return;
            }
        }
        // A missing geolocation is retried once the device location is known.
        if (this.videoStatusCodes.isGeoLocationMissing(getFatalErrorStatusCode())) {
            // Only a SapiMediaItem still missing its location takes the location path.
            if (this.videoInfo != null && this.videoInfo.getMediaItem() != null && (this.videoInfo.getMediaItem() instanceof SapiMediaItem) && ((SapiMediaItem) this.videoInfo.getMediaItem()).getLocation() == null) {
                retryingSsaiScheduledVideo = true;
            }
        }
        // A null videoInfo is fatal, reusing the current code or "0".
        if (this.videoInfo == null && !retryingSsaiScheduledVideo) {
            Log.error(TAG, "retry - videoInfo is null.  Fatal Error");
            this.mPlaybackEventListener.onPlaybackFatalErrorEncountered(getFatalErrorStatusCode() == null ? "0" : getFatalErrorStatusCode(), "retry - videoInfo is null.  Fatal Error");
            return;
        }
        // Play intent is set so the reloaded video starts by itself, and listeners learn a retry
        // is under way.
        this.mAutoPlayNextStream = true;
        this.mPlaybackEventListener.onFatalErrorRetry();
        if (retryingSsaiScheduledVideo) {
            // Subscribes only with location permission and no existing subscription. Otherwise
            // this path ends without reloading.
            if (this.locationProvider.checkLocationPermission() && this.locationDataSource == null) {
                this.locationDataSource = this.locationProvider.getLocationDataSource();
                this.locationListener = new DataSource.DataSourceListener<Location>() {
                    @Override
                    public void onNext(Location location) {
                        // The item is copied before the location is set, so the original is not
                        // altered. The copy becomes the only media item and is prepared and
                        // loaded.
                        SapiMediaItem mediaItemCopy = SapiMediaItemToYVideoAdapterUtil.getMediaItemCopy((SapiMediaItem) VideoController.this.videoInfo.getMediaItem());
                        mediaItemCopy.setLocation(location);
                        VideoController.this.mediaItems = Arrays.asList(new MediaItem[]{mediaItemCopy});
                        YVideoInfo info = YVideoInfo.fromMediaItem(mediaItemCopy);
                        VideoController.this.setFatalErrorStatusCode(null);
                        VideoController.this.prepareAndLoadVideo(info);
                        VideoController.this.setInFatalErrorState(false);
                        VideoController.this.mAutoPlayNextStream = true;
                        // The listener unregisters after the first location so one retry happens
                        // per subscription.
                        VideoController.this.locationDataSource.unregister(VideoController.this.locationListener);
                    }

                    @Override
                    public void onError(Exception error) {
                        // A failed location lookup is fatal with "-2" and ends the subscription.
                        VideoController.this.setFatalErrorStatusCode("-2");
                        VideoController.this.setInFatalErrorState(true);
                        VideoController.this.getPlaybackEventListener().onPlaybackFatalErrorEncountered("-2", "failed to determine location");
                        VideoController.this.locationDataSource.unregister(VideoController.this.locationListener);
                    }
                };
                this.locationDataSource.register(this.locationListener);
                return;
            }
        } else {
            // A status that is not retryable moves on to the next related video, except when the
            // current code is "-3" (multiple displays) or "33", which reload the same video.
            if (this.videoInfo != null && !this.videoStatusCodes.isRetryable(this.videoInfo.getStatusCode()) && !"-3".equals(getFatalErrorStatusCode()) && !"33".equals(getFatalErrorStatusCode())) {
                playNextRelatedVideo();
                return;
            }
            // The source is cleared before preparing and loading the same video again.
            if (this.videoInfo != null) {
                this.videoInfo.getMediaItem().setSource(null);
                prepareAndLoadVideo(this.videoInfo);
            }
        }
    }

    @Override
    public String getFatalErrorStatusCode() {
        return this.mFatalErrorStatusCode;
    }

    public void setFatalErrorStatusCode(String errorCode) {
        this.mFatalErrorStatusCode = errorCode;
    }

    /**
     * Pushes the current ad's click-through URL, key and slug to the ad sink's metadata listener.
     * Each is null when there is no current ad.
     */
    private void preparePlaybackViewHolderForAd() {
        String clickThroughUrlString;
        VideoAdCallResponseContainer adCallResponseContainer = this.videoInfo.getAdCallResponseContainer();
        String adSlug = null;
        String adId = null;
        if (adCallResponseContainer != null && adCallResponseContainer.getCurrentAd() != null) {
            URL clickThroughUrl = adCallResponseContainer.getCurrentAd().getClickThroughUrl();
            if (clickThroughUrl != null) {
                clickThroughUrlString = clickThroughUrl.toString();
            } else {
                clickThroughUrlString = null;
            }
            adId = adCallResponseContainer.getCurrentAdKey();
            adSlug = YVideoAdsUtil.getAdSlug(getContext(), adCallResponseContainer);
        } else {
            clickThroughUrlString = null;
        }
        if (this.adSink != null && this.adSink.getMetadataInterface() != null) {
            this.adSink.getMetadataInterface().onAdInfo(clickThroughUrlString, adId, adSlug);
        }
    }

    /**
     * Releases everything tied to the current playback: network requests, sink wiring, cues, the
     * player, error trackers, audio focus, location and the listener hubs. Unhooking comes before
     * the player is disposed so sinks drop their surfaces first.
     */
    protected void cleanupDispose() {
        cancelNetworkRequest();
        unhookSink();
        this.cueListener.destroy();
        this.currentStreamingUrl = null;
        this.mediaPlayerManager.cleanupDispose();
        setIsCurrentStreamAnAd(false);
        resetErrorAutoRetryTrackers();
        // The -1 value makes the next audio update re-evaluate focus. Focus is given up right
        // away.
        this.mLastAudioLevelForFocus = -1.0f;
        this.mAudioManager.abandonAudioFocus(getApplicationContext(), hashCode());
        resetLocationDataSource();
        this.videoAdsTelemetry = null;
        // The hubs are destroyed last, after every unregister above.
        this.mPlaybackPlayTimeChangedListener.destroy();
        this.mQosEventListener.destroy();
        this.mPlaybackEventListener.destroy();
        this.mScrubEventListener.destroy();
    }

    /**
     * Unregisters the location listener and drops both references, so the next geolocation retry
     * builds a new subscription.
     */
    private void resetLocationDataSource() {
        if (this.locationDataSource != null) {
            this.locationDataSource.unregister(this.locationListener);
            this.locationDataSource = null;
            this.locationListener = null;
        }
    }

    /**
     * Resets per-video leftovers for reuse without destroying, and restarts the init timing
     * reported by initialize().
     */
    public void prepareToolboxForReuse() {
        cancelNetworkRequest();
        resetSavedStateInitialSeekPosition();
        this.mSavedContentSession.setComplete(false);
        this.mInitializeToolboxStart = SystemClock.elapsedRealtime();
    }

    /**
     * Live is decided by the resolved content type string, not by the player.
     */
    public boolean isLive() {
        return "live".equals(getContentType());
    }

    /**
     * Live streams report 0. Otherwise the larger of player time and restored position is
     * reported; with 42000 restored and the player not yet ready (time 0), it reports 42000.
     */
    public long getPlaybackPosition() {
        if ("live".equals(getContentType())) {
            return 0L;
        }
        return Math.max(getCurrentPlayTime(), getSavedStateInitialSeekPosition());
    }

    /**
     * Saved as playing if playback will start, or if it is not paused, not complete and play is
     * intended.
     */
    private boolean getIsPlayingForState() {
        if (getWillPlayWhenReady()) {
            return true;
        }
        return (isPaused() || isPlaybackComplete() || !getAutoPlay()) ? false : true;
    }

    /**
     * For the "ad mid_roll" ad type the seek target is saved instead of the ad's own position.
     */
    private long getPlaybackPositionForState() {
        if (isCurrentStreamAnAd() && "ad mid_roll".equals(getAdType())) {
            return getSeekToTime();
        }
        return getPlaybackPosition();
    }

    /**
     * Captures state without an image stash and with a scale width of 0.
     */
    public YVideoState captureVideoState() {
        return captureVideoState(null, 0);
    }

    public YVideoState captureVideoState(int scaleWidth) {
        return captureVideoState(null, scaleWidth);
    }

    /**
     * Snapshots the current session into a YVideoState, filling the ad or content slot, the
     * playlist and, for content under way, a frame image fetched asynchronously. The imageStash
     * argument is not read.
     */
    public YVideoState captureVideoState(YImageStash imageStash, int scaleWidth) {
        YVideoPlayList videoPlayList;
        YPlayerSessionState contentState;
        YPlayerSessionState adState;
        YPlayerSessionState playerState = YPlayerSessionState.playerSessionStateInstance();
        playerState.setInstrumentationSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(this.mVideoInstrumentationManager.getActiveSession()));
        playerState.setPlaybackSession(YPlaybackSessionState.createVideoSessionState(getPlaybackPositionForState(), getIsPlayingForState(), isPlaybackComplete(), getIsMuted(), getIsRepeat()));
        if (getContinuousPlayDelegate() != null) {
            videoPlayList = getContinuousPlayDelegate().getVideoPlayList();
        } else {
            videoPlayList = null;
        }
        // Only one slot is filled. Multi-audio tracks are saved with content only.
        if (isCurrentStreamAnAd()) {
            contentState = null;
            adState = playerState;
        } else {
            if (playerState != null && getMultiAudioTracks() != null) {
                playerState.setMultiAudioList(getMultiAudioTracks());
            }
            contentState = playerState;
            adState = null;
        }
        YVideoState savedState = YVideoState.createYVideoState(this.videoInfo, contentState, adState, this.isCurrentStreamAnAd, null, videoPlayList);
        // A frame is fetched only for content that has begun playback at a positive position. It
        // arrives later through the saved state's bitmap listener.
        if (hasPlaybackBegun() && savedState.getContentPlayPosition() > 0 && !isCurrentStreamAnAd()) {
            getCurrentBitmap(savedState.getBitmapListener(), scaleWidth);
        }
        return savedState;
    }

    /**
     * Clears the restored position for the stream type that is current.
     */
    void resetSavedStateInitialSeekPosition() {
        if (isCurrentStreamAnAd()) {
            this.mSavedAdSession.setPlayPosition(0L);
        } else {
            this.mSavedContentSession.setPlayPosition(0L);
        }
    }

    /**
     * Tells the listening sink it is initialized and, if the saved session for the current stream
     * type is complete, that playback completed, so a restored finished video shows its end state.
     */
    void preparePlaybackViewAfterVideoLoad() {
        if (this.listeningSink != null) {
            PlaybackEventListener bindingPlaybackEventListener = this.listeningSink.getPlaybackEventInterface();
            if (bindingPlaybackEventListener != null) {
                bindingPlaybackEventListener.onInitialized();
            }
            if (isCurrentStreamAnAd()) {
                YPlaybackSessionState vss = this.mSavedAdSession;
                if (vss != null && vss.isComplete() && bindingPlaybackEventListener != null) {
                    bindingPlaybackEventListener.onPlayComplete();
                }
            } else {
                YPlaybackSessionState vss = this.mSavedContentSession;
                if (vss != null && vss.isComplete() && bindingPlaybackEventListener != null) {
                    bindingPlaybackEventListener.onPlayComplete();
                }
            }
        }
    }

    /**
     * Stops a pending auto-retry started by autoRetryOnEngineNonFatalError.
     */
    void cancelErrorRetryRunnable() {
        this.mErrorRetryTimeout.cancel();
    }

    /**
     * Always treats the state as a new video (no seek-only path) and loads it when needed.
     */
    public boolean applySavedState(YVideoState yVideoState) {
        return applySavedState(yVideoState, false, true);
    }

    /**
     * A new video means no current info, a changed UUID or a changed streaming URL.
     */
    private boolean stateHasNewVideo(YVideoState yVideoState) {
        if (this.videoInfo == null) {
            return true;
        }
        return yVideoState.hasUuidChanged(this.videoInfo.getUuid()) || yVideoState.hasUrlChanged(this.videoInfo.getStreamingUrl());
    }

    /**
     * Returns the saved ad or content position when it differs from the current one, else -1. For
     * example, a current 5000 against a saved 5000 gives -1.
     */
    private long stateNewSeekPosition(YVideoState yVideoState) {
        long currentPosition = getPlaybackPosition();
        long newPosition = yVideoState.getContentPlayPosition();
        if (yVideoState.isCurrentStreamAnAd()) {
            newPosition = yVideoState.getAdPlayPosition();
        }
        if (currentPosition != newPosition) {
            return newPosition;
        }
        return -1L;
    }

    /**
     * Restores a saved state. A different video, or applySeek false, loads it fully. The same
     * video with applySeek only seeks. Then it plays, loads, sets a poster and restores audio
     * selection.
     */
    public boolean applySavedState(YVideoState yVideoState, boolean applySeek, boolean loadIfNeeded) {
        boolean hasBestBitmap = false;
        // The stream type is set first, so the per-type helpers below read the saved ad or content
        // session.
        this.isCurrentStreamAnAd = yVideoState.isCurrentStreamAnAd();
        boolean loadSavedVideoState;
        if (applySeek) {
            loadSavedVideoState = stateHasNewVideo(yVideoState);
            if (!loadSavedVideoState) {
                long stateSeekPosition = stateNewSeekPosition(yVideoState);
                // Seeks when the player cannot seek yet (the target is stored) or when it has
                // drifted more than SEEK_DELTA. For example, a current 10000 against a saved 10015
                // is within 20 ms and is skipped.
                if (stateSeekPosition > -1 && (!isReadyToSeek() || Math.abs(this.mediaPlayerManager.getCurrentTime() - stateSeekPosition) > SEEK_DELTA)) {
                    seekTo(stateSeekPosition);
                }
            }
        } else {
            loadSavedVideoState = true;
        }
        if (loadSavedVideoState) {
            this.mSavedContentSession = YPlaybackSessionState.createVideoSessionState(yVideoState.getContentSessionState().getPlaybackSession());
            this.mSavedAdSession = YPlaybackSessionState.createVideoSessionState(yVideoState.getAdSessionState().getPlaybackSession());
            // Mute comes from the ad or content side, matching the saved stream type.
            this.mPlayerIsMuted = yVideoState.isCurrentStreamAnAd() ? yVideoState.isAdMute() : yVideoState.getIsContentMute();
            YVideoPlayList videoPlaylist = yVideoState.getVideoPlayList();
            this.mVideoInstrumentationManager.setContentSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(yVideoState.getContentSessionState().getInstrumentationSession()));
            this.mVideoInstrumentationManager.setAdSession(YVideoInstrumentationSession.createVideoInstrumentationSessionState(yVideoState.getAdSessionState().getInstrumentationSession()));
            // A saved playlist re-seeds continuous play, creating a delegate if needed. Without
            // one, the single saved item becomes the only media item.
            if (videoPlaylist != null) {
                if (this.mContinuousPlayDelegate == null) {
                    initContinuousPlay(null);
                }
                this.mContinuousPlayDelegate.setPlaylist(yVideoState.getVideoPlayList());
                this.mediaItems = new ArrayList<>();
                Iterator<YVideoInfo> it = yVideoState.getVideoPlayList().getPlaylist().iterator();
                while (it.hasNext()) {
                    this.mediaItems.add(it.next().getMediaItem());
                }
            } else {
                this.mediaItems = Collections.singletonList(yVideoState.getVideoInfo().getMediaItem());
            }
            // A minimal sink with a saved frame shows that frame, and the presentation is told it
            // has its best image.
            if (this.currentPresentation != null && this.currentPresentation.getMainContentSink() != null && (this.currentPresentation.getMainContentSink() instanceof MinimalVideoSink) && yVideoState.getCurrentBitmap() != null) {
                this.currentPresentation.getMainContentSink().applySavedState(yVideoState);
                hasBestBitmap = true;
            }
            // Same per-item reset as configurePrepare, followed by preparing the saved video.
            this.mediaPlayerManager.invalidateSurface();
            this.mAutoPlayNextStream = false;
            onPrepareNewItemForPlayback();
            prepareToLoadVideo(yVideoState.getVideoInfo());
        } else if (this.currentPresentation != null && this.currentPresentation.getMainContentSink() != null) {
            this.currentPresentation.getMainContentSink().applySavedState(yVideoState);
        }
        boolean savedStateIsComplete = yVideoState.isCurrentStreamAnAd() ? yVideoState.isAdComplete() : yVideoState.getIsContentComplete();
        boolean savedStateIsPlaying = yVideoState.isCurrentStreamAnAd() ? yVideoState.isAdPlaying() : yVideoState.getIsContentPlaying();
        // Saved playing state wins. Otherwise an unfinished, newly loaded state is loaded without
        // playing.
        if (savedStateIsPlaying) {
            play();
        } else if (!savedStateIsComplete && loadIfNeeded && loadSavedVideoState) {
            loadVideo();
        }
        if (this.currentPresentation != null) {
            this.currentPresentation.setHasBestBitmap(hasBestBitmap);
        }
        // With no saved frame and no poster on the current item, the saved item's thumbnail is
        // used as poster.
        if (!hasBestBitmap && this.currentPresentation != null && (this.videoInfo == null || this.videoInfo.getMediaItem() == null || ((this.videoInfo.getMediaItem() instanceof SapiMediaItem) && ((SapiMediaItem) this.videoInfo.getMediaItem()).getPosterUrl() == null))) {
            if (yVideoState.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
                if (yVideoState.getVideoInfo().getMediaItem().getMetaData() != null) {
                    setPosterUrl(((SapiMediaItem) yVideoState.getVideoInfo().getMediaItem()).getMetaData().getThumbnailUrl());
                }
            }
        }
        // Marked valid, so onMultiAudioTrackAvailable re-selects the saved audio track once.
        this.mMultiAudioInfoFromState = new MultiAudioInfo(true, yVideoState.getContentSessionState() != null ? yVideoState.getContentSessionState().getMultiAudioList() : null);
        if (loadSavedVideoState) {
            preparePlaybackViewAfterVideoLoad();
        }
        this.mVideoInstrumentationManager.onCachedPlaylistAvailable(getFeatureManager().useHlsPre() && getHlsMediaPlayListCache() != null && !getHlsMediaPlayListCache().isEmpty());
        // Always reports success.
        return true;
    }

    /**
     * Returns the first selected track of the restored audio list, or null when the list is
     * missing, empty or has nothing selected.
     */
    public MediaTrack getSelectedAudioTrack() {
        if (this.mMultiAudioInfoFromState == null || this.mMultiAudioInfoFromState.getAudioTrackList() == null || this.mMultiAudioInfoFromState.getAudioTrackList().isEmpty()) {
            return null;
        }
        for (int i = 0; i < this.mMultiAudioInfoFromState.getAudioTrackList().size(); i++) {
            if (this.mMultiAudioInfoFromState.getAudioTrackList().get(i).isSelected()) {
                return this.mMultiAudioInfoFromState.getAudioTrackList().get(i);
            }
        }
        return null;
    }

    /**
     * Position of the current video in the playlist. It is 0 when there is no delegate or the
     * current video is not found.
     */
    public int getVideoIndex() {
        if (this.mContinuousPlayDelegate == null) {
            return 0;
        }
        YVideoPlayList videoPlayList = this.mContinuousPlayDelegate.getVideoPlayList();
        int videoIndex = videoPlayList.getPlaylist().indexOf(videoPlayList.getCurrentVideo());
        if (videoIndex == -1) {
            return 0;
        }
        return videoIndex;
    }

    /**
     * Reads the ad or content session according to the current stream type.
     */
    long getSavedStateInitialSeekPosition() {
        if (isCurrentStreamAnAd()) {
            return this.mSavedAdSession.getPlayPosition();
        }
        return this.mSavedContentSession.getPlayPosition();
    }

    /**
     * Writes completion to the session of the current stream type.
     */
    void setSavedStateIsComplete(boolean value) {
        if (isCurrentStreamAnAd()) {
            this.mSavedAdSession.setComplete(value);
        } else {
            this.mSavedContentSession.setComplete(value);
        }
    }

    public void setVideoLoadListener(YVideoLoadListener listener) {
        this.mLoadListener = listener;
    }

    /**
     * Callers must pass one of the four lifecycle constants.
     */
    void setToolBoxState(int state) {
        this.toolBoxState = state;
    }

    void setIsCurrentStreamAnAd(boolean isCurrentStreamAnAd) {
        this.isCurrentStreamAnAd = isCurrentStreamAnAd;
    }

    public VDMSPlayer getMediaPlayer() {
        return getMediaPlayerManager().getMediaPlayer();
    }

    public MediaPlayerManager getMediaPlayerManager() {
        return this.mediaPlayerManager;
    }

    public QoSEventListener.Base getQosEventListener() {
        return this.mQosEventListener;
    }

    public PlaybackPlayTimeChangedListener.Base getPlaybackPlayTimeChangedListener() {
        return this.mPlaybackPlayTimeChangedListener;
    }

    public PlaybackEventListener.Base getPlaybackEventListener() {
        return this.mPlaybackEventListener;
    }

    YVideoScrubEventListenerImpl getVideoScrubEventListener() {
        return this.mScrubEventListener;
    }

    public boolean getRestartOnInitialized() {
        return this.mediaPlayerManager.getRestartOnInitialized();
    }

    boolean isReplaying() {
        return this.mReplaying;
    }

    void setIsReplaying(boolean value) {
        this.mReplaying = value;
    }

    long getLastVideoLoadStartTime() {
        return this.mLoadOrReloadVideoStartMs;
    }

    int getLoadVideoRetryCounter() {
        return this.mLoadVideoRetryCounter;
    }

    /**
     * For ads the result is always 0. For content, the player duration is used once ready and
     * positive; before that, metadata seconds are multiplied by 1000, so 95 gives 95000, or 0
     * without metadata.
     */
    public long getMaxPlayTime() {
        if (!isPlaybackReady() || isCurrentStreamAnAd() || this.mediaPlayerManager.getDuration() <= 0) {
            if (!isCurrentStreamAnAd() && this.videoInfo != null && this.videoInfo.getMediaItem() != null && this.videoInfo.getMediaItem().getMetaData() != null) {
                return (long) this.videoInfo.getMediaItem().getMetaData().getDuration() * 1000L;
            }
            return 0L;
        }
        return this.mediaPlayerManager.getDuration();
    }

    /**
     * Truncates to whole seconds, so 95500 ms gives 95.
     */
    public long getMaxPlayTimeInSeconds() {
        return TimeUnit.SECONDS.convert(getMaxPlayTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * 0 until the player is ready, in milliseconds afterwards.
     */
    public long getCurrentPlayTime() {
        if (!isPlaybackReady()) {
            return 0L;
        }
        return this.mediaPlayerManager.getCurrentTime();
    }

    /**
     * The ad-derived target is used unless it has been set negative. It starts at 0, so it wins by
     * default.
     */
    public long getSeekToTime() {
        return this.mSeekToTimeFromAd >= 0 ? this.mSeekToTimeFromAd : this.seekToTime;
    }

    boolean getSeekToFromError() {
        return this.mSeekToFromError;
    }

    void setSeekToFromError(boolean seekToFromError) {
        this.mSeekToFromError = seekToFromError;
    }

    long getSeekToTimeFromError() {
        return this.mSeekToTimeFromError;
    }

    void setSeekToTimeFromError(long seekToTimeFromError) {
        this.mSeekToTimeFromError = seekToTimeFromError;
    }

    void setSeekToTimeFromAd(long mSeekToTimeFromAd) {
        this.mSeekToTimeFromAd = mSeekToTimeFromAd;
    }

    /**
     * Truncates to whole seconds.
     */
    public long getCurrentPlayTimeInSeconds() {
        return TimeUnit.SECONDS.convert(getCurrentPlayTime(), TimeUnit.MILLISECONDS);
    }

    public VideoInstrumentationManager getVideoInstrumentationManager() {
        return this.mVideoInstrumentationManager;
    }

    public boolean isAd() {
        return this.mIsAd;
    }

    public void setIsAd(boolean ad) {
        this.mIsAd = ad;
    }

    public boolean is360Ad() {
        return this.mIs360Ad;
    }

    public void setIs360Ad(boolean is360Ad) {
        this.mIs360Ad = is360Ad;
    }

    /**
     * Clears both ad flags. isCurrentStreamAnAd is left unchanged.
     */
    public void clearAd() {
        setIsAd(false);
        setIs360Ad(false);
    }

    public YVideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    /**
     * InputOptions variant of setVideoInfo. It prepares but does not load.
     */
    public void setVideoInfo(InputOptions input) {
        Log.info(TAG, "load by InputOptions: " + input.toString());
        configurePrepare();
        prepareToLoadVideo(input);
        preparePlaybackViewAfterVideoLoad();
    }

    /**
     * Resolved from the SapiMediaItem (null when absent), the duration in seconds and the
     * experience name.
     */
    public String getContentType() {
        SapiMediaItem sapiMediaItem = null;
        YVideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null && (videoInfo.getMediaItem() instanceof SapiMediaItem)) {
            sapiMediaItem = (SapiMediaItem) videoInfo.getMediaItem();
        }
        return YVideoContentType.resolve(sapiMediaItem, getMaxPlayTimeInSeconds(), getExperienceName());
    }

    /**
     * Empty string when there is no SapiMediaItem.
     */
    public String getCdn() {
        SapiMediaItem sapiMediaItem = null;
        YVideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null && (videoInfo.getMediaItem() instanceof SapiMediaItem)) {
            sapiMediaItem = (SapiMediaItem) videoInfo.getMediaItem();
        }
        return sapiMediaItem != null ? sapiMediaItem.getCdn() : "";
    }

    /**
     * Width of the player's current surface, or 0 without one.
     */
    public int getVideoWidth() {
        PlaybackSurface playbackSurface = this.mediaPlayerManager.getPlaybackSurface();
        if (playbackSurface != null) {
            return playbackSurface.getSurfaceWidth();
        }
        return 0;
    }

    /**
     * Height of the player's current surface, or 0 without one.
     */
    public int getVideoHeight() {
        PlaybackSurface playbackSurface = this.mediaPlayerManager.getPlaybackSurface();
        if (playbackSurface != null) {
            return playbackSurface.getSurfaceHeight();
        }
        return 0;
    }

    public boolean isPlaybackReady() {
        return this.mediaPlayerManager.isPlaybackReady();
    }

    public boolean hasPlaybackBegun() {
        return this.mediaPlayerManager.hasPlaybackBegun();
    }

    public boolean renderedFirstFrame() {
        return this.mediaPlayerManager.renderedFirstFrame();
    }

    public boolean isReadyToLoad() {
        return this.toolBoxState == READY_TO_LOAD;
    }

    public boolean isLoaded() {
        return this.toolBoxState == LOADED;
    }

    public boolean isReadyToPause() {
        return this.mediaPlayerManager.isReadyToPause();
    }

    public boolean isReadyToPlay() {
        return this.mediaPlayerManager.isReadyToPlay();
    }

    public boolean isReadyToSeek() {
        return this.mediaPlayerManager.isReadyToSeek();
    }

    public boolean isPlaying() {
        return this.mediaPlayerManager.isPlaying();
    }

    /**
     * True while playing, or before playback has begun if play is intended. This is what lets
     * makeInactive remember a pending play.
     */
    public boolean getWillPlayWhenReady() {
        return isPlaying() || (!hasPlaybackBegun() && this.mAutoPlayNextStream);
    }

    public boolean isPaused() {
        return this.mediaPlayerManager.isPaused();
    }

    public boolean isPlaybackComplete() {
        return this.mediaPlayerManager.isPlaybackComplete();
    }

    public boolean isCurrentStreamAnAd() {
        return this.isCurrentStreamAnAd;
    }

    public String getAdType() {
        if (this.videoInfo != null) {
            return this.videoInfo.getAdType();
        }
        return null;
    }

    public String getLoadedUuid() {
        if (this.videoInfo != null) {
            return this.videoInfo.getUuid();
        }
        return null;
    }

    public String getLoadedUrl() {
        if (this.videoInfo != null) {
            return this.videoInfo.getStreamingUrl();
        }
        return null;
    }

    public String getTitle() {
        if (this.videoInfo == null || this.videoInfo.getMediaItem() == null || this.videoInfo.getMediaItem().getMetaData() == null) {
            return null;
        }
        return this.videoInfo.getMediaItem().getMetaData().getTitle();
    }

    public boolean isCurrentVideoLive() {
        return this.mediaPlayerManager.isLive();
    }

    public boolean isInBackground() {
        return this.isInBackground;
    }

    public boolean isDestroyed() {
        return this.toolBoxState == DESTROYED;
    }

    /**
     * Null if no reference was stored or it has been cleared.
     */
    public Context getContext() {
        if (this.mContextRef == null) {
            return null;
        }
        return this.mContextRef.get();
    }

    /**
     * This class has no Activity, so it returns null.
     */
    public Activity getActivity() {
        return null;
    }

    public Context getApplicationContext() {
        if (getContext() == null) {
            return null;
        }
        return getContext().getApplicationContext();
    }

    /**
     * Asynchronous frame grab delivered to the listener. Nothing is requested without a current
     * video.
     */
    public void getCurrentBitmap(BitmapFetchTask.Listener listener, int scaleWidth) {
        if (this.videoInfo != null) {
            this.mediaPlayerManager.getCurrentBitmap(listener, scaleWidth);
        }
    }

    /**
     * -1 as the scale width is passed through to the player manager.
     */
    public void getCurrentBitmap(BitmapFetchTask.Listener listener) {
        getCurrentBitmap(listener, -1);
    }

    public int getContinuousPlayCount() {
        return this.mContinuousPlayCount;
    }

    /**
     * Only the continuous-play delegate issues network requests from here.
     */
    void cancelNetworkRequest() {
        if (this.mContinuousPlayDelegate != null) {
            this.mContinuousPlayDelegate.cancelRelatedVideosRequest();
        }
    }

    /**
     * True only with continuous play enabled, a delegate present and a next video queued.
     */
    public boolean hasNextVideo() {
        return isContinuousPlayEnabled() && getContinuousPlayDelegate() != null && getContinuousPlayDelegate().hasNextVideo();
    }

    boolean shouldPlayOnResumeFocus() {
        return this.shouldPlayOnResumeFocus;
    }

    /**
     * Parameters known without a loaded video. The CDN is a placeholder string here; the with-info
     * map carries the item's real CDN.
     */
    Map<SnoopyManager.Params, Object> getDefaultParametersWithoutVideoInfo() {
        HashMap<SnoopyManager.Params, Object> defaultParameters = new HashMap<>();
        defaultParameters.put(SnoopyManager.Params.AUTOPLAY, Boolean.valueOf(isAutoplayActive()));
        defaultParameters.put(SnoopyManager.Params.EXPERIENCE_MODE, getExperienceMode());
        defaultParameters.put(SnoopyManager.Params.EXPERIENCE_NAME, getExperienceName());
        defaultParameters.put(SnoopyManager.Params.EXPERIENCE_TYPE, getExperienceType());
        defaultParameters.put(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, Integer.valueOf(getContinuousPlayCount()));
        defaultParameters.put(SnoopyManager.Params.CDN, "uncalculated");
        return defaultParameters;
    }

    /**
     * Parameters tied to the current video. Sapi-specific fields are added only for a
     * SapiMediaItem, and the ID fields only when non-null.
     */
    Map<SnoopyManager.Params, Object> getDefaultParametersWithVideoInfo() {
        MediaItem mediaItem;
        HashMap<SnoopyManager.Params, Object> defaultParameters = new HashMap<>();
        defaultParameters.put(SnoopyManager.Params.VIDEO_TYPE, getContentType());
        defaultParameters.put(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, Integer.valueOf(getContinuousPlayCount()));
        if (this.videoInfo != null && (mediaItem = this.videoInfo.getMediaItem()) != null && (mediaItem instanceof SapiMediaItem)) {
            defaultParameters.put(SnoopyManager.Params.PLAYLIST_INTR, ((SapiMediaItem) this.videoInfo.getMediaItem()).getPlaylistInstrumentation());
            defaultParameters.put(SnoopyManager.Params.PLAYLIST_ID, ((SapiMediaItem) this.videoInfo.getMediaItem()).getPlaylistId());
            defaultParameters.put(SnoopyManager.Params.RC_MODE, ((SapiMediaItem) this.videoInfo.getMediaItem()).getRcMode());
            defaultParameters.put(SnoopyManager.Params.CDN, ((SapiMediaItem) this.videoInfo.getMediaItem()).getCdn());
            if (((SapiMediaItem) this.videoInfo.getMediaItem()).getMediaItemIdentifier() != null) {
                defaultParameters.put(SnoopyManager.Params.VIDEO_ID, ((SapiMediaItem) this.videoInfo.getMediaItem()).getMediaItemIdentifier().getId());
            }
            if (((SapiMediaItem) this.videoInfo.getMediaItem()).getRequestId() != null) {
                defaultParameters.put(SnoopyManager.Params.R_ID, ((SapiMediaItem) this.videoInfo.getMediaItem()).getRequestId());
            }
            if (((SapiMediaItem) this.videoInfo.getMediaItem()).getPaId() != null) {
                defaultParameters.put(SnoopyManager.Params.PA_ID, ((SapiMediaItem) this.videoInfo.getMediaItem()).getPaId());
            }
        }
        return defaultParameters;
    }

    public VideoAPITelemetryListener<SapiMediaItem> getNetworkInstrumentationListener() {
        return this.mVideoInstrumentationManager;
    }

    /**
     * Null when the manager or its track list is missing, so callers check for both null and
     * empty.
     */
    public List<MediaTrack> getMultiAudioTracks() {
        if (this.mediaPlayerManager == null || this.mediaPlayerManager.getAudioTracks() == null) {
            return null;
        }
        return this.mediaPlayerManager.getAudioTracks();
    }

    public boolean isScrubInProgress() {
        return this.mScrubInProgress;
    }

    /**
     * Repeat applies to the content session only. getIsRepeat reads the ad session during ads.
     */
    public void setRepeat(boolean isRepeatMode) {
        this.mSavedContentSession.setRepeat(isRepeatMode);
    }

    private boolean getIsRepeat() {
        return (isCurrentStreamAnAd() ? this.mSavedAdSession : this.mSavedContentSession).isRepeat();
    }

    /**
     * Assumes multiple displays unless a display manager is present and reports at most one
     * display. A failing query keeps true and is logged with "31".
     */
    public boolean hasMultipleDisplays(Context context) {
        boolean hasMultipleDisplays = true;
        try {
            if (this.mDisplayManager != null && this.mDisplayManager.getDisplays().length <= 1) {
                hasMultipleDisplays = false;
            }
        } catch (Exception e) {
            this.mVideoInstrumentationManager.logGeneralPlaybackError("31", "Multiple screen detected");
            Log.warningWithThrowable(TAG, "can not get DisplayManager info, ", e);
        }
        return hasMultipleDisplays;
    }

    /**
     * Updates the queue without preparing. A given item wins, then metadata or UUID lists, then
     * one item built from the options, which also drops continuous play and pushes the item to the
     * player.
     */
    public void updateInputOptions(InputOptions mInput, MediaItem mMediaItem) {
        if (mMediaItem != null) {
            this.mediaItems = Collections.singletonList(mMediaItem);
        } else if (mInput.getVideoMetadataList() != null || mInput.getVideoUUidList() != null) {
            createMediaItemListFromInputOptions(mInput);
        } else {
            this.mContinuousPlayDelegate = null;
            MediaItem mi = SapiMediaItemToYVideoAdapterUtil.getMediaItem(mInput);
            if (mi instanceof SapiMediaItem) {
                updateMediaItemWithInputOptionParams((SapiMediaItem) mi, mInput);
            }
            this.mediaItems = Collections.singletonList(mi);
            if (this.mediaPlayerManager != null) {
                this.mediaPlayerManager.setDataSource(this.mediaItems);
            }
        }
    }

    /**
     * Builds items from the metadata list, or else from the UUID list, then seeds continuous play
     * with them. With neither list it does nothing.
     */
    private void createMediaItemListFromInputOptions(InputOptions inputOptions) {
        if (inputOptions.getVideoMetadataList() == null && inputOptions.getVideoUUidList() == null) {
            return;
        }
        List<MediaItem> mediaItems = new ArrayList<>();
        // Metadata entries missing an info or item are skipped. Sapi items get the input option
        // fields copied in.
        if (inputOptions.getVideoMetadataList() != null) {
            for (YVideoMetadata videoMetadata : inputOptions.getVideoMetadataList()) {
                if (videoMetadata != null && videoMetadata.getVideoInfo() != null && videoMetadata.getVideoInfo().getMediaItem() != null) {
                    if (videoMetadata.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
                        updateMediaItemWithInputOptionParams((SapiMediaItem) videoMetadata.getVideoInfo().getMediaItem(), inputOptions);
                    }
                    mediaItems.add(videoMetadata.getVideoInfo().getMediaItem());
                }
            }
        } else if (inputOptions.getVideoUUidList() != null) {
            // Each UUID becomes a bare SapiMediaItem holding only its ID plus the option fields.
            for (String uuid : inputOptions.getVideoUUidList()) {
                SapiMediaItem sapiMediaItem = new SapiMediaItem();
                sapiMediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(uuid).build());
                updateMediaItemWithInputOptionParams(sapiMediaItem, inputOptions);
                mediaItems.add(sapiMediaItem);
            }
            // Only the UUID path turns on continuous play in the container size setter.
            this.containerWidthHeightSetter.setIsContinuousPlayEnabled(true);
        }
        setVideos(mediaItems);
    }

    /**
     * Copies the experience, location, MIME type, orientation and aspect ratio from the options
     * onto the item.
     */
    private void updateMediaItemWithInputOptionParams(SapiMediaItem sapiMediaItem, InputOptions inputOptions) {
        sapiMediaItem.setExperienceName(inputOptions.getExperienceName());
        sapiMediaItem.setExperienceType(inputOptions.getExperienceType());
        sapiMediaItem.setLocation(inputOptions.getLocation());
        sapiMediaItem.setMimeType(SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(inputOptions.getMimeType()));
        sapiMediaItem.setVertical(inputOptions.getIsVertical());
        sapiMediaItem.setAspectRatio(inputOptions.getAspectRatio());
    }

    /**
     * True only when the current item is a SapiMediaItem that does not allow Wi-Fi and the device
     * has Wi-Fi connectivity right now. Any other item is never restricted.
     */
    private boolean shouldRestrictWifi() {
        if (this.videoInfo != null && (!(this.videoInfo.getMediaItem() instanceof SapiMediaItem) || !((SapiMediaItem) this.videoInfo.getMediaItem()).isWifiAllowed()) && (this.videoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return this.connectionManager.hasWifiConnectivity();
        }
        return false;
    }

    /**
     * Raises fatal "214", pauses as a user pause (which clears resume-on-focus) and stops any
     * player.
     */
    private void enforceWifiRestriction() {
        setFatalErrorStatusCode("214");
        setInFatalErrorState(true);
        getPlaybackEventListener().onPlaybackFatalErrorEncountered("214", "Video is WIFI restricted.");
        pause();
        if (this.mediaPlayerManager.hasMediaPlayer()) {
            this.mediaPlayerManager.getMediaPlayer().stop();
        }
    }

    /**
     * Maps the item's status code, or the "33" error code, to a fatal error. The code is recorded,
     * listeners are notified, and the player is either reset or just stopped. Nothing happens
     * without a SapiMediaItem.
     */
    public void handleMediaItemPlaybackError(String errorCode) {
        if (this.videoInfo != null) {
            MediaItem item = this.videoInfo.getMediaItem();
            if (item instanceof SapiMediaItem) {
                SapiMediaItem mediaItem = (SapiMediaItem) item;
                String statusCode = mediaItem.getStatusCode();
                // Status "203" resets the player with the item's own message.
                if ("203".equals(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode, mediaItem.getStatusMessage());
                    this.mediaPlayerManager.resetMediaplayer();
                } else if (this.videoStatusCodes.isGeoRestricted(statusCode) && this.videoStatusCodes.isRetryable(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    this.mPlaybackEventListener.onPlaybackFatalErrorEncountered(statusCode, "Could not Play video, Geo restricted");
                    this.mediaPlayerManager.resetMediaplayer();
                } else if (this.videoStatusCodes.isGeoRestricted(statusCode) && !this.videoStatusCodes.isRetryable(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode, mediaItem.getStatusMessage());
                    if (this.mediaPlayerManager.hasMediaPlayer()) {
                        this.mediaPlayerManager.getMediaPlayer().stop();
                    }
                } else if ("214".equals(statusCode) && this.videoStatusCodes.isRetryable(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    this.mPlaybackEventListener.onPlaybackFatalErrorEncountered(statusCode, mediaItem.getStatusMessage());
                    this.mediaPlayerManager.resetMediaplayer();
                } else if ("215".equals(statusCode) || "216".equals(statusCode)) {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode, mediaItem.getStatusMessage());
                    if (this.mediaPlayerManager.hasMediaPlayer()) {
                        this.mediaPlayerManager.getMediaPlayer().stop();
                    }
                } else if ("33".equals(errorCode)) {
                    setFatalErrorStatusCode(errorCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(errorCode, "Could not play Video: Media Playback Error");
                    this.mediaPlayerManager.resetMediaplayer();
                } else {
                    setFatalErrorStatusCode(statusCode);
                    setInFatalErrorState(true);
                    getPlaybackEventListener().onPlaybackFatalErrorEncountered(statusCode, mediaItem.getStatusMessage());
                    this.mediaPlayerManager.resetMediaplayer();
                }
            }
        }
    }

    /**
     * Every videoInfo change goes through here, so segment titles for cues stay in step. A null
     * info leaves the old titles map.
     */
    private void updateVideoInfo(YVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        updateCueListener();
    }

    private void updateCueListener() {
        if (this.videoInfo != null) {
            this.cueListener.setTitlesMap(this.videoInfo.getVideoSegmentTitlesMap());
        }
    }

    /**
     * Subclasses build the playlist delegate. initContinuousPlay passes a non-null list, empty
     * when no items were given.
     */
    abstract YVideoContinuousPlayDelegate createContinuousPlayDelegate(List<SapiMediaItem> list);
}
