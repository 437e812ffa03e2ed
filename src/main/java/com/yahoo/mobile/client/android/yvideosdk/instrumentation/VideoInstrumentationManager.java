/*
 * Turns player, ad and UI callbacks into analytics events sent through SnoopyManager. It keeps a
 * content session and an ad session as YVideoInstrumentationSession objects, and mActiveSession
 * points at whichever one is current. Session-start callbacks swap that pointer and reset the
 * per-playback flags. Playback callbacks then feed the active session's load, stall, seek and
 * watched-seconds counters, and at set thresholds the manager sends start, progress, view, stall,
 * scrub, bitrate and completion events. Every event carries parameters built by getDefaultParams
 * from fixed player fields, values gathered in mDefaultParametersMap and fields of the current
 * media item.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.bitrate.SelectedTrack;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap.YVapAdsDelegate;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;
import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.android.yvideosdk.util.TimeUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.YPlayerGuidGenerator;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Several callbacks here, such as onInitializing, onBufferStart, onPlayTimeChanged and
 * onVideoEnded, read mActiveSession without a null check. A new video, resumed video or ad session
 * must therefore be started before any playback callback arrives.
 */
public class VideoInstrumentationManager implements VideoAPITelemetryListener<SapiMediaItem>, PlaybackEventListener, PlaybackPerformanceListener, PlaybackPlayTimeChangedListener, QoSEventListener, SnoopyManager.DefaultVideoParamProvider, VideoControllerInstrumentationEventsListener, VideoPresentationInstrumentationListener, WindowStateChangeListener {
    /**
     * Watched-second checkpoint for the first progress event. Later checkpoints are multiples of
     * the standard beacon value below, so events fire at 10, 30, 60, 90 and so on watched seconds.
     */
    private static final int VIDEO_PROGRESS_FIRST_BEACON = 10;
    public static final long VIDEO_PROGRESS_INTERVAL_SECS = 20;
    private final static int VIDEO_PROGRESS_STANDARD_BEACON = 30;
    private static final String TAG = VideoInstrumentationManager.class.getSimpleName();
    /**
     * Supplies the RANDOM parameter, which is drawn fresh in every newly built parameter set.
     */
    private static final SecureRandom M_RANDOM = new SecureRandom();
    private static final String EXOPLAYER_2_TIMEOUT_MESSAGE = "Exoplayer2 video playback timeout occured";
    /**
     * Formats volume ratios for onVolumeChange. English symbols keep the decimal separator a dot
     * whatever the device locale, so a ratio of 7/15 is sent as "0.5" and not "0,5".
     */
    static final DecimalFormat DF = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    static {
        // The "0" pattern alone would allow no fraction digits; this line allows one, so 1.0
        // prints as "1" and 0.6667 prints as "0.7".
        DF.setMaximumFractionDigits(1);
    }

    private final SnoopyManager mSnoopyManager;
    /**
     * Always the same object as either mVideoSession or mAdSession. Counters and events read this
     * one, not the two fixed references.
     */
    private YVideoInstrumentationSession mActiveSession;
    private YVideoInstrumentationSession mVideoSession;
    private YVideoInstrumentationSession mAdSession;
    /**
     * Passed unchanged into every newly built parameter set as ATLAS_MARKER.
     */
    private String mAtlasMarkers;
    private final TimeUtil mTimeUtil;
    private final YAudioManager mAudioManager;
    /**
     * Created at most once, by createPlayerSessionIdIfRequired when it is still null, and kept
     * across videos and ads. onStartOrResumeVideoSession can overwrite it with the id stored in
     * the previous content session.
     */
    private String mPlayerSessionId;
    /**
     * Regenerated whenever a new content session is created. Ad sessions reuse the current value,
     * so an ad shares the id of the content it belongs to.
     */
    private String mVideoSessionId;

    private YVideoPlayer.WindowState mWindowState = YVideoPlayer.WindowState.WINDOWED;

    /**
     * All three are elapsedRealtime milliseconds. The uuid time is -1 after onLoadNewVideo until
     * the metadata fetch returns, and resolveUuidFetchTime treats negative values as unknown.
     */
    private long mPlayerConstructionMs = 0;
    private long mVideoRequestStartMs = 0;
    private long mUuidMetadataAvailableMs = 0;

    private boolean mIsAd;
    private boolean mPlaybackComplete;
    private boolean mRenderedFirstFrame;
    /**
     * Playhead in milliseconds. Events divide it by 1000, so 45900 is reported as second 45.
     */
    private long mCurrentPlaytimeMs;
    /**
     * Last maximum play time reported by onPlayTimeChanged. It is sent as VIDEO_LENGTH and used
     * for the watched percentage.
     */
    private long mMaxPlayTime;

    private boolean mHasPlaybackBegun;
    private boolean mIsError;
    /**
     * Set by onUserRequestedPlay and not cleared anywhere in this class. Once set, it decides
     * between the click-latency and autoplay-latency results for every later start event.
     */
    private boolean mPlayWasUserRequested = false;
    private boolean mPlayerInited = false;
    private boolean mStreamViewHasBeenLogged = false;
    /**
     * -1 until onPlayCalled records the time the play call was made. Both latency resolvers
     * subtract it from the session's playback start.
     */
    private long mPlayCalled = -1;
    private Map<String, Object> mInstrumentationExtras;
    /**
     * First non-zero manifest latency seen since the last session start; the start event reports
     * it.
     */
    private long mManifestLatency;
    private boolean mHasHlsPre;


    //Experience fields
    private final Map<SnoopyManager.Params, Object> mDefaultParametersMap;

    //Private field used to keep pre-created ParamBuilder for use.
    private SnoopyManager.ParamBuilder mPrecreatedParamBuilder = null;

    /**
     * Both containers gather data between events. After their contents are logged they are
     * replaced with fresh instances.
     */
    private HLSSegmentContainer mSegmentContainer;
    private NetworkCallInfoContainer mNetworkCallInfoContainer;
    private boolean mLightRayEnabled;
    private String mLightRayError;
    /**
     * Typed as Object. addLightrayStatus checks it with instanceof, but getLightrayMetrics casts
     * it directly, so any non-null value must be a LightraySdk.
     */
    private final Object mLightraySdkObject;

    //Visible for testing
    VideoInstrumentationManager(SnoopyManager snoopyManager, TimeUtil timeUtil, YAudioManager audioManager, Object lightraySdkObject) {
        mSnoopyManager = snoopyManager;
        mTimeUtil = timeUtil;
        mAudioManager = audioManager;
        mDefaultParametersMap = new HashMap<>();
        mSegmentContainer = new HLSSegmentContainer();
        mNetworkCallInfoContainer = new NetworkCallInfoContainer();
        mLightraySdkObject = lightraySdkObject;

        // Preset to false so CLOSED_CAPTION_AVAILABLE is present in content events even before
        // isClosedCaptionAvailable is ever called.
        mDefaultParametersMap.put(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, false);
    }

    public VideoInstrumentationManager(SnoopyManager snoopyManager, YAudioManager audioManager, Object lightraySdkObject) {
        // Production path, using a real TimeUtil clock.
        this(snoopyManager, new TimeUtil(), audioManager, lightraySdkObject);
    }

    @Override
    public void onToolboxInitialized(long loadTime) {
        mPlayerConstructionMs = loadTime;
    }

    @Override
    public void onLoadNewVideo() {
        // Marks the start of the video request, which resolveUuidFetchTime later measures from.
        mVideoRequestStartMs = mTimeUtil.elapsedRealtime();
        // Setting -1 (not 0) means onUuidFetchReturned, which only records while the value is <=
        // 0, captures the next fetch. Until then resolveUuidFetchTime returns -1.
        mUuidMetadataAvailableMs = -1;
        // The requested event is only sent for content, so a load that happens while an ad is
        // flagged sends nothing.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoRequested(getDefaultParams());
        }
        // Clearing both flags lets the next onPlaying send a fresh player-init event and lets the
        // next 3-second mark send a fresh view event.
        mPlayerInited = false;
        mStreamViewHasBeenLogged = false;
    }

    @Override
    public void onNewVideoSession(MediaItem mediaItem, String endpoint, Map<SnoopyManager.Params, Object> defaultParams) {
        // Always creates a fresh session, even for the same media item.
        // onStartOrResumeVideoSession is the path that can resume an old one.
        mVideoSession = new YVideoInstrumentationSession(mediaItem, endpoint,
                mTimeUtil.elapsedRealtime());
        mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();
        // The player id survives across videos; only the video session id above is new.
        createPlayerSessionIdIfRequired();

        if (mediaItem != null) {
            // The ids are written into the media item's custom info so that code reading the item
            // downstream can see the same ids this manager reports.
            mediaItem.getCustomInfo().put("videoSessionId", mVideoSessionId);
            // Stores the current player session id, creating one first if none exists yet.
            mediaItem.getCustomInfo().put("playerSessionId", mPlayerSessionId);
        }

        mVideoSession.setVideoSessionId(mVideoSessionId);
        mVideoSession.setPlayerSessionId(mPlayerSessionId);
        // Starting at 0 makes the first progress and view events report their delta from the start
        // of this session.
        mVideoSession.setLastTrackedVideoProgress(0);
        mActiveSession = mVideoSession;

        // Merges the caller's entries into mDefaultParametersMap and empties the caller's map.
        updateDefaultParams(defaultParams);

        //reset state
        mIsAd = false;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;
        mCurrentPlaytimeMs = 0;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;

        // Runs after mIsAd is cleared, so the requested event is sent for this content even if an
        // ad was playing before.
        onLoadNewVideo();
    }

    @Override
    public void onUuidFetchReturned() {
        // Only the first return after onLoadNewVideo is recorded. For example, with a request at
        // 1000 and returns at 1350 and 1600, the stored value stays 1350.
        if (mUuidMetadataAvailableMs <= 0) {
            mUuidMetadataAvailableMs = mTimeUtil.elapsedRealtime();
        }
    }

    @Override
    public void onViewPrepared() {
        // Null-checked because the view can be prepared before any session exists; in that case
        // the timing is dropped.
        if (mActiveSession != null) {
            mActiveSession.onViewPrepared(mTimeUtil.elapsedRealtime());
        }
    }

    @Override
    public void onUserRequestedPlay() {
        mPlayWasUserRequested = true;
    }

    @Override
    public void onPlayCalled() {
        // Paired with the session's playback start to compute autoplay or click latency in the
        // start event.
        mPlayCalled = mTimeUtil.elapsedRealtime();
    }

    @Override
    public void onStartNewAdSession(String adUrl, String endpoint, Map<SnoopyManager.Params, Object> defaultParams) {
        // An ad can start before any content session, so the player id is created here if it is
        // missing.
        createPlayerSessionIdIfRequired();
        // The ad session only knows the ad URL. It has no identifier, so its VIDEO_ID comes from
        // mDefaultParametersMap in getDefaultParams.
        mAdSession = new YVideoInstrumentationSession(makeVideoFromUrl(adUrl), endpoint,
                mTimeUtil.elapsedRealtime());
        // Reuses the content's video session id. This is null if no content session has been
        // created yet.
        mAdSession.setVideoSessionId(mVideoSessionId);
        mAdSession.setPlayerSessionId(mPlayerSessionId);

        mActiveSession = mAdSession;

        //reset state
        mStreamViewHasBeenLogged = false;
        mIsAd = true;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;
        mCurrentPlaytimeMs = 0;
        mHasPlaybackBegun = false;
        mManifestLatency = 0;

        // Defaults are merged after mIsAd is set. Ad-specific values such as VIDEO_TYPE and
        // VIDEO_ID are therefore in the map for the ad's events.
        updateDefaultParams(defaultParams);
    }

    @Override
    public void onStartOrResumeVideoSession(MediaItem mediaItem, String endpoint, Map<SnoopyManager.Params, Object> defaultParams, long playerPositionMs) {
        MediaItem lastMediaItem = null;

        //get last trackMediaItem
        if (mVideoSession != null) {
            lastMediaItem = mVideoSession.getMediaItem();
            mPlayerSessionId = mVideoSession.getPlayerSessionId();
            mVideoSessionId = mVideoSession.getVideoSessionId();
        } else {
            createPlayerSessionIdIfRequired();
        }

        mStreamViewHasBeenLogged = false;
        //compare last trackMediaItem with current trackMediaItem
        if (lastMediaItem != null && (lastMediaItem == mediaItem || isSameMediaItem(lastMediaItem, mediaItem))) {
            // Uses the same 3-second threshold as onPlayTimeChanged, so a resumed session that
            // already sent its view event does not send it again.
            if (mVideoSession.getDurationWatched() >= 3) {
                mStreamViewHasBeenLogged = true;
            }
            //resume with last session
            mVideoSession.setMediaItem(mediaItem);
        } else {
            //create a completely new session
            mVideoSession = new YVideoInstrumentationSession(mediaItem, endpoint,
                    mTimeUtil.elapsedRealtime());
            mVideoSessionId = YPlayerGuidGenerator.generateVideoSessionGUID();

            if (mediaItem != null) {
                mediaItem.getCustomInfo().put("videoSessionId", mVideoSessionId);
                mediaItem.getCustomInfo().put("playerSessionId", mPlayerSessionId);
            }

            mVideoSession.setVideoSessionId(mVideoSessionId);
            mVideoSession.setPlayerSessionId(mPlayerSessionId);
            mVideoSession.setLastTrackedVideoProgress(0);
        }
        mActiveSession = mVideoSession;

        updateDefaultParams(defaultParams);

        //reset state
        mIsAd = false;
        mPlaybackComplete = false;
        mRenderedFirstFrame = false;

        // Starts from the player's position rather than 0. Resuming at 45000 ms makes the playhead
        // second 45, so setupPlaying skips the start event once the player is initialized, and the
        // start event's first-play flag becomes false.
        mCurrentPlaytimeMs = playerPositionMs;

        mHasPlaybackBegun = false;
        mManifestLatency = 0;
    }

    private boolean isPlayingAd() {
        return mIsAd;
    }

    /**
     * Only generates an id when none exists, so the player id stays fixed for the manager's
     * lifetime unless a resume restores an older one.
     */
    void createPlayerSessionIdIfRequired() {
        //Set a new playerID if one is not already set
        if (mPlayerSessionId == null) {
            mPlayerSessionId = YPlayerGuidGenerator.generatePlayerInstanceGUID();
        }
    }

    /**
     * Matches on identifier id when both items have an identifier; otherwise it matches on
     * streaming URL when both have a source. When both have identifiers but the ids differ, the
     * URLs are never compared.
     */
    private boolean isSameMediaItem(final MediaItem mediaItem1, final MediaItem mediaItem2) {
        if (mediaItem1 == mediaItem2) {
            return true;
        }
        if (mediaItem1 == null || mediaItem2 == null) {
            return false;
        }
        if ((mediaItem1.getMediaItemIdentifier() != null) && (mediaItem2.getMediaItemIdentifier() != null)) {
            // A null id on the first item never matches, even if the second id is also null.
            if (mediaItem1.getMediaItemIdentifier().getId() != null && mediaItem1.getMediaItemIdentifier().getId().equals(mediaItem2.getMediaItemIdentifier().getId())) {
                return true;
            }
        } else if ((mediaItem1.getSource() != null) && (mediaItem2.getSource() != null)) {
            if (mediaItem1.getSource().getStreamingUrl() != null &&
                    mediaItem1.getSource().getStreamingUrl().equals(mediaItem2.getSource().getStreamingUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps an ad URL in a minimal SapiMediaItem so the ad session has a source URL for event
     * parameters.
     */
    private SapiMediaItem makeVideoFromUrl(String adUrl) {
        SapiMediaItem adVideo = new SapiMediaItem();
        SapiSource source = SapiSource.builder()
                .streamingUrl(SapiSource.getValidStreamingUrl(adUrl))
                .build();
        adVideo.setSource(source);
        return adVideo;
    }

    public YVideoInstrumentationSession getActiveSession() {
        return mActiveSession;
    }

    public YVideoInstrumentationSession getVideoSession() {
        return mVideoSession;
    }

    public YVideoInstrumentationSession getAdSession() {
        return mAdSession;
    }

    public String getPlayerSessionId() {
        return mPlayerSessionId;
    }

    @Override
    public void setContentSession(YVideoInstrumentationSession session) {
        mVideoSession = session;
        // The view event is marked as sent when the supplied session already has 3 or more watched
        // seconds.
        if (mVideoSession.getDurationWatched() >= 3) {
            mStreamViewHasBeenLogged = true;
        }
    }

    @Override
    public void setAdSession(YVideoInstrumentationSession session) {
        mAdSession = session;
    }

    public String getVideoSessionId() {
        return mVideoSessionId;
    }

    long getPlayCalled() {
        return mPlayCalled;
    }

    @Override
    public void onInitializing() {
        // Load timing only starts while the session has not begun playing, so a re-initialization
        // during playback leaves the trackers alone.
        if (!mActiveSession.sessionIsActive()) {
            mActiveSession.resetTrackers();
            mActiveSession.setLoadTimeStart(mTimeUtil.elapsedRealtime());
        }
    }

    @Override
    public void onPrepared() {
        if (!mActiveSession.sessionIsActive()) {
            // Adds the time since onInitializing to the total load time. For example, start 2000
            // and prepared 2450 add 450 ms.
            mActiveSession.addToTotalLoadTime(mTimeUtil.elapsedRealtime() - mActiveSession.getLoadTimeStart());
        }
    }

    @Override
    public void onPlaying() {
        // The init event goes out once per loaded video, because onLoadNewVideo clears
        // mPlayerInited.
        if (!mPlayerInited) {
            //Below code block allows next video to inherit prefetched params from last video
            if (!mActiveSession.sessionIsActive()) {
                // Builds one parameter set and keeps a copy. logVideoPlayerInit consumes the
                // original through getDefaultParams, and the copy is put back so the next
                // getDefaultParams call, normally the start event in setupPlaying, reuses the same
                // values, including RANDOM.
                mPrecreatedParamBuilder = getDefaultParams();
                SnoopyManager.ParamBuilder savedParams = SnoopyManager.ParamBuilder.newInstance(mPrecreatedParamBuilder);
                logVideoPlayerInit();
                mPrecreatedParamBuilder = savedParams;
            } else { // We only call logVideoPlayerInit when playback is first started
                logVideoPlayerInit();
            }
        }
        // Runs on every onPlaying. It handles error recovery and network info, and sends the start
        // event only when the session is not yet active.
        setupPlaying(true);
        // Set after the init event so resolveRendererCreationTime still adds the uuid fetch time
        // for it.
        mPlayerInited = true;

    }

    private void setupPlaying(final boolean isForceLog) {
        // Recovery path after an error: it logs a "902" warning, closes any open stall, sends a
        // progress event and then a stall event. That stall event has no 50 ms floor, unlike
        // onBufferComplete.
        if (mIsError) {
            logGeneralPlaybackError("902", "recovered");
            long timeNow = mTimeUtil.elapsedRealtime();
            if (mActiveSession.getSingleStallTimeStart() > 0) {
                mActiveSession.onStallComplete(timeNow - mActiveSession.getSingleStallTimeStart());
                mActiveSession.setSingleStallTimeStart(0);
            }

            logVideoProgress();
            // Moves the progress mark to the current watched seconds so the next event's delta
            // starts here.
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());

            if (mActiveSession.getSingleStallTime() > 0) {
                mSnoopyManager.logVideoStalled(getDefaultParams(),
                        mCurrentPlaytimeMs / 1000,
                        mActiveSession.getSingleStallTime(),
                        mActiveSession.getDurationWatched());
            }
        }

        logNetworkInfo();

        // isForceLog is false only when onContentChanged(false) calls this; that case never starts
        // playback or sends a start event.
        if (!mActiveSession.sessionIsActive() && isForceLog) {
            mActiveSession.onPlaybackStarted(mTimeUtil.elapsedRealtime());

            //Only write the start beacon at the beginning of playback or before the player was initialized
            if (((mCurrentPlaytimeMs / 1000 <= 0) || !mPlayerInited) && !isPlayingAd()) {
                // Pending VRM ad telemetry is flushed first so those events go out ahead of the
                // content start event.
                if (mVideoSession != null
                        && mVideoSession.getMediaItem() != null
                        && mVideoSession.getMediaItem().getAdsDelegate() != null
                        && mVideoSession.getMediaItem() instanceof SapiMediaItem
                        && mVideoSession.getMediaItem().getAdsDelegate() instanceof VRMAdsDelegate
                        && ((VRMAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate()).getAdsTelemetryListener() != null) {
                    ((VRMAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate()).getAdsTelemetryListener().logPendingEvents();
                }

                // The autoplay and click latencies are mutually exclusive: one of them is -1,
                // depending on mPlayWasUserRequested. A cached HLS playlist is reported as 1 or 0.
                mSnoopyManager.logVideoStarted(getDefaultParams(),
                        mPlayerConstructionMs,
                        mActiveSession.getTotalLoadTime(),
                        resolveUuidFetchTime(),
                        resolveRendererCreationTime(),
                        resolveAutoPlayLatency(),
                        resolveUserClickLatency(),
                        mWindowState.toString(),
                        mActiveSession.getDurationWatched(),
                        mCurrentPlaytimeMs == 0,
                        mHasHlsPre ? 1 : 0,
                        getLightrayMetrics(),
                        getLightrayError(),
                        mManifestLatency);
            }
        }
        //Clear the error state
        mIsError = false;
    }

    @Override
    public void onPaused() {
        // Skipped when the active session is null or nothing has been watched yet, which avoids an
        // empty progress event.
        if ((mActiveSession != null) && (mActiveSession.getDurationWatched() > 0)) {
            logVideoProgress();
            // The progress mark is moved after the event so that the next event reports only what
            // was watched after this pause.
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
        }
    }

    @Override
    public void onPlayComplete() {
        // The completion event is sent only while the session is active. The flag is set either
        // way, so onSeekComplete can ignore the seek back to 0 that follows the end.
        if (mActiveSession.sessionIsActive()) {
            onVideoEnded(true);
        }
        mPlaybackComplete = true;
    }

    @Override
    public void onPlayInterrupted() {
        // Marks playback as complete without sending any event.
        mPlaybackComplete = true;
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        // The long dimensions are narrowed to int for LoggingObject.
        LoggingObject.setSize((int) width, (int) height);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
        // Only the first error in a run flushes progress and network info. Later errors just log
        // until setupPlaying clears mIsError and sends the "902" recovered warning.
        if (!mIsError) {
            //Log the video progress and reset the playTimeTracker before entering the error state
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
            mIsError = true;
        }
        logGeneralPlaybackError(errorCode, errorMessage);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
        // Same state handling as a non-fatal error.
        if (!mIsError) {
            //Log the video progress and reset the playTimeTracker before entering the error state
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
            logNetworkInfo();
            mIsError = true;
        }
        // The passed code and message are not forwarded. Subcategory "30", which
        // logGeneralPlaybackError sends as a warning, is always logged with the fixed timeout
        // message.
        logGeneralPlaybackError("30", EXOPLAYER_2_TIMEOUT_MESSAGE);
    }

    private void logVideoPlayerInit() {
        // Content only; for an ad nothing is sent and getDefaultParams is not called.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoPlayerInit(getDefaultParams(), resolveRendererCreationTime());
        }
    }

    /**
     * Content only. The parameters include the media item that onVideoApiCalled has just set on
     * the content session.
     */
    public void logVideoApiCall(String endpoint, long latencyMs, int statusCode, String requestHeaders, String paramString) {
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoApiRequest(getDefaultParams(), endpoint, latencyMs, statusCode, requestHeaders, paramString);
        }
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState newState) {
        // Content only, and only for the FULLSCREEN and WINDOWED states. Any other state is still
        // stored below.
        if (!isPlayingAd()) {
            if (newState.equals(YVideoPlayer.WindowState.FULLSCREEN)) {
                mSnoopyManager.logDisplayModeFull(this, mCurrentPlaytimeMs / 1000);
            } else if (newState.equals(YVideoPlayer.WindowState.WINDOWED)) {
                mSnoopyManager.logDisplayModeWindowed(this, mCurrentPlaytimeMs / 1000);
            }
        }
        // The stored state is sent as text in the start event.
        mWindowState = newState;
    }

    @Override
    public void onBufferStart() {
        // Buffering is ignored before playback has begun unless a scrub is pending, and before the
        // first frame is rendered. Seeks clear that frame flag, so buffering right after a seek
        // counts only once a frame has been rendered again.
        if (mActiveSession.sessionIsActive()) {
            if (!mHasPlaybackBegun && !mActiveSession.isScrubEventPending()) {
                return;
            }
            if (mRenderedFirstFrame) {
                //We only care about buffering once the first frame has been rendered
                mActiveSession.setBufferInProgress(true);
                long timeNow = mTimeUtil.elapsedRealtime();
                // Buffering during a scrub is timed as scrub buffering; otherwise it is timed as a
                // stall.
                if (mActiveSession.isScrubEventPending()) {
                    mActiveSession.setScrubBufferStart(timeNow);
                } else {
                    mActiveSession.setSingleStallTimeStart(timeNow);
                }
                getHLSSegmentContainer().onBufferStart();

            }
        }
    }

    @Override
    public void onBufferComplete() {
        // The early returns mirror onBufferStart, so a completion is ignored unless that method
        // actually opened a buffer period.
        if (!mActiveSession.sessionIsActive()) {
            return;
        }


        if (!mHasPlaybackBegun && !mActiveSession.isScrubEventPending()) {
            return;
        }

        if (!mActiveSession.isBufferInProgress()) {
            return;
        }

        mActiveSession.setBufferInProgress(false);
        long timeNow = mTimeUtil.elapsedRealtime();

        if (mActiveSession.isScrubEventPending()) {
            // Scrub events need both a buffer completion and a seek completion. Whichever of this
            // branch and onSeekComplete runs second sends the scrub event; the first one only sets
            // its flag.
            mActiveSession.setScrubBufferTime(timeNow - mActiveSession.getScrubBufferStart());
            if (mActiveSession.getSeekCompleteWasCalled()) {
                logPlaybackScrub();
            } else {
                mActiveSession.setBufferCompleteWasCalled(true);
            }
        } else {
            // The stall's length is handed to the session as now minus the stall start, and the
            // start is cleared so setupPlaying's recovery path does not count it again.
            mActiveSession.onStallComplete(timeNow - mActiveSession.getSingleStallTimeStart());
            mActiveSession.setSingleStallTimeStart(0);
            //We only send stalled if it's over 50ms.
            long bufferedTime = mActiveSession.getSingleStallTime();
            // Only stalls longer than 50 ms are sent; a 40 ms stall is dropped and a 120 ms stall
            // is sent.
            if (bufferedTime > 50) {
                mSnoopyManager.logVideoStalled(getDefaultParams(),
                        mCurrentPlaytimeMs / 1000,
                        mActiveSession.getSingleStallTime(),
                        mActiveSession.getDurationWatched());
            }
        }

        // Lets the segment container close its own buffering record, whichever branch ran.
        getHLSSegmentContainer().onBufferComplete();
    }

    @Override
    public void onSeekStart(long positionBeforeSeek, long seekPosition) {
        if(mActiveSession != null) {
            if (mActiveSession.sessionIsActive()) {
                // The session receives the pre-seek playhead in ms. Clearing the frame flag makes
                // onBufferStart ignore buffering until onRenderedFirstFrame.
                mActiveSession.onSeekStart(mCurrentPlaytimeMs);
                mRenderedFirstFrame = false;
            }
        }
    }

    @Override
    public void onSeekComplete(long seekPositionMs) {
        if(mActiveSession != null) {
            if (mActiveSession.sessionIsActive()) {
                //Ignore a seek to the beginning after playback has finished, or when no seek is in progress
                if ((seekPositionMs == 0 && mPlaybackComplete) || !mActiveSession.isSeekInProgress()) {
                    return;
                }
                mActiveSession.setSeekInProgress(false);
                mActiveSession.setScrubEnd(seekPositionMs);
                if (mActiveSession.getBufferCompleteWasCalled()) {
                    logPlaybackScrub();
                } else {
                    mActiveSession.setSeekCompleteWasCalled(true);
                }
            }
        }
        // The playhead moves to the seek target even when the seek is ignored or no session is
        // active.
        mCurrentPlaytimeMs = seekPositionMs;
    }

    //Will be called on a initial scrub event which may or may not turn into a seek
    public void onScrubStart() {
        if(mActiveSession != null) {
            if (mActiveSession.sessionIsActive()) {
                //Close out the pending scrub beacon
                if (mActiveSession.isScrubEventPending() && (!mActiveSession.isSeekInProgress())) {
                    logPlaybackScrub();
                }
                mActiveSession.onSeekStart(mCurrentPlaytimeMs);
                mRenderedFirstFrame = false;
            }
        }
    }

    @Override
    public void onPlayTimeChanged(long progressMs, long maxPlayTimeMs) {
        //Ignore playback while the player is playing ad.
        if (isPlayingAd())
            return;

        //We only send video_progress the first time there's a 10 second long video
        //and every 30 seconds after that thereafter
        if (mActiveSession.sessionIsActive()) {
            // The first tick only sets a baseline. This path is taken once in the manager's life,
            // because only a backward jump sets the baseline again, not a session change.
            if (mLastPlayTime == -1) {
                mLastPlayTime = progressMs;
                return;
            }
            // Carries leftover milliseconds so fractional seconds are not lost. For example, last
            // 5000, residual 200 and progress 5900 give elapsed 1100: one second is counted, and
            // 100 ms carries over.
            long elapsed = progressMs + mResidualPlayTime - mLastPlayTime;

            if (elapsed < 1000) {
                // A backward jump, such as a rewind, resets the baseline and counts nothing. A
                // forward jump of 3000 ms counts one second now and leaves 2000 ms of residual for
                // later ticks.
                if (elapsed < 0) {
                    mLastPlayTime = progressMs;
                }
                return;
            }

            // At most one watched second is added per tick, however large elapsed is.
            mActiveSession.incrementDurationWatched();

            mLastPlayTime = progressMs;
            mResidualPlayTime = elapsed - 1000;
        }

        // When the session is active, a tick that adds no second returns early. Each checkpoint
        // below therefore fires once per watched second reached; for example, it fires at 10 and
        // then at 30.
        if (mActiveSession.getDurationWatched() == getProgressInterval()) {
            logVideoProgress();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
        }

        // Network info is logged every 15 watched seconds, at 15, 30, 45 and so on.
        if (isNetworkInfoInterval()) {
            logNetworkInfo();
        }

        // The view event fires once per view, at the first tick with 3 or more watched seconds.
        if (!mStreamViewHasBeenLogged && (mActiveSession.getDurationWatched() >= 3)) {
            mStreamViewHasBeenLogged = true;
            logVideoViewed();
            mActiveSession.setLastTrackedVideoProgress(mActiveSession.getDurationWatched());
        }

        // Only ticks that reach this point update the playhead and length; ticks under one second
        // return before it.
        mCurrentPlaytimeMs = progressMs;
        mMaxPlayTime = maxPlayTimeMs;
    }

    /**
     * -1 means no baseline has been set yet.
     */
    private long mLastPlayTime = -1;
    private long mResidualPlayTime;


    /**
     * A watched value of 0 is excluded, since 0 % 15 == 0 would otherwise log network info before
     * anything is watched.
     */
    private boolean isNetworkInfoInterval() {
        return mActiveSession.getDurationWatched() > 0
                && mActiveSession.getDurationWatched() % 15 == 0;
    }

    /**
     * Returns the next progress checkpoint for the current watched seconds, so onPlayTimeChanged
     * sends an event when the two are equal.
     */
    long getProgressInterval() {
        if (mActiveSession.getDurationWatched() <= VIDEO_PROGRESS_FIRST_BEACON) {
            return VIDEO_PROGRESS_FIRST_BEACON;
        } else {
            //number of standard beacon intervals, rounded up
            long durationWatched = mActiveSession.getDurationWatched() % VIDEO_PROGRESS_STANDARD_BEACON == 0 ?
                    (mActiveSession.getDurationWatched() / VIDEO_PROGRESS_STANDARD_BEACON) : mActiveSession.getDurationWatched() / VIDEO_PROGRESS_STANDARD_BEACON + 1;

            return durationWatched * VIDEO_PROGRESS_STANDARD_BEACON;
        }


    }

    @Override
    public void onBitRateChanged(long newBitrate, long oldBitrate) {
        if (mActiveSession.sessionIsActive()) {
            // Both bitrates and the playhead are divided by 1000 before sending, and only while
            // the session is active.
            mSnoopyManager.logBitRateChanged(getDefaultParams(), newBitrate / 1000,
                    oldBitrate / 1000, mCurrentPlaytimeMs / 1000, mActiveSession.getDurationWatched());

        }
    }

    @Override
    public void onBitRateSample(long sampleSizeBits, long sampleElapsedTimeMs, int totalLoadErrorCount, long bitrateEstimate) {
        // Each sample overwrites three map entries that every later content parameter set
        // includes: elapsed time / 1000 as OBSERVED, sample size / 1000 as INDICATED and the
        // estimate / 1000 as MAX_ALLOWED. The raw values go to the segment container.
        mDefaultParametersMap.put(SnoopyManager.Params.OBSERVED_BITRATE, sampleElapsedTimeMs / 1000);
        mDefaultParametersMap.put(SnoopyManager.Params.INDICATED_BITRATE, sampleSizeBits/1000);
        mDefaultParametersMap.put(SnoopyManager.Params.MAX_ALLOWED_BITRATE, bitrateEstimate/1000);
        getHLSSegmentContainer().onSegmentDownloaded(sampleSizeBits, sampleElapsedTimeMs, totalLoadErrorCount, bitrateEstimate);
    }

    @Override
    public void onAtlasMarkers(String atlasMarkers) {
        // The markers are stored and attached to every later parameter set.
        mAtlasMarkers = atlasMarkers;
    }

    @Override
    public void onVideoEnded(boolean hasPlayedThrough) {
        // Sends completed or incomplete with the same figures. The last figure is the watched
        // seconds since the last progress event; for example, 47 watched with the mark at 30 sends
        // 17.
        if (mActiveSession.sessionIsActive()) {
            if (hasPlayedThrough) {
                mSnoopyManager.logVideoCompleted(getDefaultParams(),
                        (int) mActiveSession.getTotalLoadTime(),
                        (int) mActiveSession.getTotalStallTime(),
                        getWatchedPercentage(),
                        mActiveSession.getDurationWatched(),
                        mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
            } else {
                mSnoopyManager.logVideoIncomplete(getDefaultParams(),
                        (int) mActiveSession.getTotalLoadTime(),
                        (int) mActiveSession.getTotalStallTime(),
                        getWatchedPercentage(),
                        mActiveSession.getDurationWatched(),
                        mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
            }
            mActiveSession.onPlaybackEnded();

            // A scrub that is still pending is sent before the trackers are reset; otherwise its
            // data would be lost.
            if (mActiveSession.isScrubEventPending()) {
                logPlaybackScrub();
            }

            mActiveSession.resetTrackers();
            mActiveSession.resetScrubFields();
        }
    }

    void logVideoProgress() {
        // Flushes VRM ad telemetry for the content item before the progress event, as setupPlaying
        // does before the start event.
        if (mVideoSession != null
                && mVideoSession.getMediaItem() != null
                && mVideoSession.getMediaItem().getAdsDelegate() != null
                && mVideoSession.getMediaItem() instanceof SapiMediaItem
                && mVideoSession.getMediaItem().getAdsDelegate() instanceof VRMAdsDelegate
                && ((VRMAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate()).getAdsTelemetryListener() != null) {
            ((VRMAdsDelegate) mVideoSession.getMediaItem().getAdsDelegate()).getAdsTelemetryListener().logPendingEvents();
        }

        // Ads get no progress event, but the segment container below is still replaced, so segment
        // data gathered during an ad is discarded.
        if (!isPlayingAd()) {
            mSnoopyManager.logVideoProgress(getDefaultParams(),
                    mActiveSession.getDurationWatched(),
                    mSegmentContainer != null ? mSegmentContainer.toJSON().toString() : null,
                    (mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress()),
                    getLightrayMetrics(),
                    mCurrentPlaytimeMs/1000);
        }

        mSegmentContainer = new HLSSegmentContainer();
    }

    void logNetworkInfo() {
        if (isNetworkCallInstrumentationEnabled()) {
            // An empty string is sent when the container or its JSON is null.
            mSnoopyManager.logNetworkInfo(getDefaultParams(), (mNetworkCallInfoContainer != null && mNetworkCallInfoContainer.toJSON()!= null) ? mNetworkCallInfoContainer.toJSON().toString() : "");
            // Replaced only after logging; while the feature is off, no data is gathered because
            // onNetworkRequestCompleted also checks the flag.
            mNetworkCallInfoContainer = new NetworkCallInfoContainer();
        }
    }

    void logVideoViewed() {
        // There is no ad check here; its only caller in this class, onPlayTimeChanged, already
        // returns during ads.
        mSnoopyManager.logVideoViewed(getDefaultParams(),
                mActiveSession.getDurationWatched(),
                mActiveSession.getDurationWatched() - mActiveSession.getLastTrackedVideoProgress());
    }

    void logPlaybackScrub() {
        mSnoopyManager.logPlaybackScrub(getDefaultParams(),
                (int) mActiveSession.getScrubBufferTime(),
                (int) mActiveSession.getScrubBegin(),
                (int) mActiveSession.getScrubEnd(),
                mActiveSession.getDurationWatched());
        // Clearing the scrub fields resets the seek and buffer completion flags, so the next scrub
        // starts the handshake fresh.
        mActiveSession.resetScrubFields();
    }

    @Override
    public void onVolumeChange(int newVolume) {
        // The old level is read from the audio manager rather than tracked here. With old 7, new
        // 10 and max 15, the event carries "0.5" and "0.7".
        int oldVolume = mAudioManager.getMusicStreamVolume();
        int systemVolume = mAudioManager.getMaxSystemVolume();
        // A zero or negative maximum sends empty strings instead of dividing by it.
        String oldVolumePercentage = systemVolume > 0 ? DF.format((double) oldVolume / (double) systemVolume) : "";
        String newVolumePercentage = systemVolume > 0 ? DF.format((double) newVolume / (double) systemVolume) : "";
        mSnoopyManager.logVolumeChange(getDefaultParams(), oldVolumePercentage, newVolumePercentage, mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logVolumeToggleTapped(boolean muted) {
        mSnoopyManager.logVolumeTap(getDefaultParams(), muted, mCurrentPlaytimeMs / 1000);
        LoggingObject.setMuted(muted);
    }

    @Override
    public void logPlayPauseTap(boolean shouldPlay) {
        // Reports 0 watched seconds when no session exists.
        mSnoopyManager.logPlayPauseTap(getDefaultParams(), shouldPlay ? "play" : "pause", mCurrentPlaytimeMs / 1000, mActiveSession == null ? 0 : mActiveSession.getDurationWatched());
    }

    @Override
    public void onCaptionsToggle(boolean isOn) {
        mSnoopyManager.logCaptionsToggle(getDefaultParams(), isOn, mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logChromeToggle(boolean areTapsDisabled) {
        mSnoopyManager.logChromeToggle(getDefaultParams(), areTapsDisabled, mCurrentPlaytimeMs / 1000);
    }

    @Override
    public void logAdClick(String adClickUrl) {
        // mVideoSession is read without a null check, so an ad click requires a content session.
        // Only VRM and YVap delegates on a SapiMediaItem are told about the click.
        MediaItem mediaItem = mVideoSession.getMediaItem();
        if ( mediaItem instanceof SapiMediaItem ) {
            if ( mediaItem.getAdsDelegate() instanceof VRMAdsDelegate ) {
                ((VRMAdsDelegate)mediaItem.getAdsDelegate()).notifyAdUrlClicked();
            } else if ( mediaItem.getAdsDelegate() instanceof YVapAdsDelegate) {
                ((YVapAdsDelegate)mediaItem.getAdsDelegate()).notifyAdUrlClicked();
            }
        }

        mSnoopyManager.logAdClick(this, mCurrentPlaytimeMs / 1000);
    }

    private void logError(String error_code, String message) {
        // -1 is reported as the video progress when no session is active.
        long currentVideoProgress = -1;
        if (mActiveSession != null) {
            currentVideoProgress = mActiveSession.getDurationWatched();
        }
        mSnoopyManager.logError(getDefaultParams(), error_code, message, currentVideoProgress, mCurrentPlaytimeMs / 1000, "exoplayer2");
    }

    private void logWarn(String error_code, String message) {
        mSnoopyManager.logWarn(getDefaultParams(), error_code, message);
    }

    private void logInfo(String error_code, String message) {
        mSnoopyManager.logInfo(getDefaultParams(), error_code, message);
    }

    @Override
    public void isClosedCaptionAvailable(boolean areCaptionsAvailable) {
        mDefaultParametersMap.put(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, areCaptionsAvailable);
    }

    @Override
    public void isClosedCaptionEnabled(boolean areCaptionsEnabled) {
        mDefaultParametersMap.put(SnoopyManager.Params.CLOSED_CAPTION_SETTING, areCaptionsEnabled);
    }

    @Override
    public void setInstrumentationExtras(Map<String, Object> instrumentationExtras) {
        mInstrumentationExtras = instrumentationExtras;
    }

    @Override
    public void logAudioStreamChanged(String previousStream, String currentStream) {
        mSnoopyManager.logAudioStreamChanged(this, mCurrentPlaytimeMs / 1000, previousStream, currentStream);
    }

    @Override
    public void logCastConnectionStateChanged(boolean casted, long playtimeMs) {
        mSnoopyManager.logCastConnectionStateChanged(this, casted, playtimeMs);
    }

    public void logPlaylistScroll() {
        mSnoopyManager.logPlaylistScroll(this);
    }

    @Override
    public void logGeneralPlaybackError(String subcategory, String message) {
        // Maps a subcategory to a severity (info, warn or error) and to an error code built by
        // ErrorCodeUtils. For example, "17" is logged as an error with createErrorCode("P", "S",
        // "7", "17"), and "30" as a warning with createErrorCode("C", "S", "0", "30").
        switch (subcategory) {
            case "10":
                logError(ErrorCodeUtils.createErrorCode("C", "S", "0", subcategory), message);
                return;

            case "11":
            case "12":
            case "13":
                logWarn(ErrorCodeUtils.createErrorCode("C", "S", "0", subcategory), message);
                return;

            //Server side errors
            case "200":
            case "201":
            case "202":
            case "203":
            case "204":
            case "205":
            case "206":
            case "208":
            case "212":
            case "214":
            case "300":
            case "301":
            case "302":
            case "400":
            case "401":
            case "402":
            case "403":
            case "404":
            case "405":
            case "406":
            case "500":
            case "501":
            case "502":
            case "503":
            case "504":
            case "550":
                logInfo(ErrorCodeUtils.createErrorCode("S", "S", "501", subcategory), message);
                return;

            //Player errors
            case "1":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "6":
                logError(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "8":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "15":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "17":
                logError(ErrorCodeUtils.createErrorCode("P", "S", "7", subcategory), message);
                return;
            case "18":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "19":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "20":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "21":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "22":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "23":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "24":
                logError(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "25":
                logError(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "30":
                logWarn(ErrorCodeUtils.createErrorCode("C", "S", "0", subcategory), message);
                return;
            case "31":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "32":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "33":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "34":
                logError(ErrorCodeUtils.createErrorCode("P", "P", "7", subcategory), message);
                return;
            case "35":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "50":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            case "902":
                logWarn(ErrorCodeUtils.createErrorCode("P", "P", "0", subcategory), message);
                return;
            default:
                // Unknown subcategories send nothing; Log.wtf reports them with a new exception so
                // the stack trace shows the caller.
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory, new IllegalArgumentException());
        }
    }

    @Override
    public void logCastError(String subcategory, String message, long playbackPositionMs, long playbackLengthMs) {
        // The subcategory is passed as is, without ErrorCodeUtils, and the cast positions are used
        // directly instead of this manager's playhead.
        mSnoopyManager.logError(getDefaultParams(), subcategory, message, playbackPositionMs, playbackLengthMs, "exoplayer2");
    }

    @Override
    public void logDeepLinkError(String subcategory, String message) {
        // Only subcategory "0" is known; it is logged at info level.
        switch (subcategory) {
            case "0":
                logInfo(ErrorCodeUtils.createErrorCode("P", "P", "5", subcategory), message);
                return;
            default:
                Log.wtf(TAG, "Unknown Subcategory: " + subcategory, new IllegalArgumentException());
        }
    }

    private int getWatchedPercentage() {
        // Computed by TimeUtil from the watched seconds and the last reported maximum play time.
        return TimeUtil.getCurrentWatchedPercentage(mActiveSession.getDurationWatched(), mMaxPlayTime);
    }

    private long resolveUuidFetchTime() {
        // With a request at 1000 and the uuid at 1350 the result is 350. An unknown uuid time
        // (-1), or one earlier than the request, gives -1.
        if (mVideoRequestStartMs >= 0 && mUuidMetadataAvailableMs >= 0 && mUuidMetadataAvailableMs >= mVideoRequestStartMs) {
            return mUuidMetadataAvailableMs - mVideoRequestStartMs;
        }
        return -1;
    }

    boolean wasUserClicked() {
        return mPlayWasUserRequested;
    }

    long resolveAutoPlayLatency() {
        if (!wasUserClicked()) {
            // For example, playback starting at 5200 with play called at 5000 gives 200. If
            // onPlayCalled never ran, mPlayCalled is -1 and the result is the start time plus 1.
            return mActiveSession.getPlaybackStarted() - mPlayCalled;
        }
        return -1;

    }

    long resolveUserClickLatency() {
        if (wasUserClicked()) {
            return mActiveSession.getPlaybackStarted() - mPlayCalled;
        }
        return -1;
    }

    private long resolveRendererCreationTime() {
        // Before the player is initialized, the uuid fetch time is added. For example, 120 + 350 =
        // 470, and with an unknown fetch time 120 + (-1) = 119. After that the view time alone is
        // used; a negative view time gives -1.
        long viewPreparationTime = mActiveSession.getViewPreparationTime();
        if (viewPreparationTime >= 0) {
            if (!mPlayerInited) {
                return viewPreparationTime + resolveUuidFetchTime();
            } else {
                return viewPreparationTime;
            }
        }
        return -1;
    }

    @Override
    public SnoopyManager.ParamBuilder getDefaultParams() {
        // A builder prepared by onPlaying is returned once and cleared, so two consecutive events
        // can share identical values, including RANDOM.
        if (mPrecreatedParamBuilder != null) {
            final SnoopyManager.ParamBuilder builder = mPrecreatedParamBuilder;
            mPrecreatedParamBuilder = null;
            return builder;
        } else {
            final SnoopyManager.ParamBuilder params = SnoopyManager.ParamBuilder.newInstance();
            // These fields are in every parameter set, with or without a session. Map lookups for
            // keys never set add null values.
            params.withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                    .withParam(SnoopyManager.Params.PLAYER_VERSION, "8.3.1")
                    .withParam(SnoopyManager.Params.PLAYER_SESSION, mPlayerSessionId)
                    .withParam(SnoopyManager.Params.VIDEO_SESSION, mVideoSessionId)
                    .withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android")
                    .withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2")
                    .withParam(SnoopyManager.Params.PLAYER_LOCATION, "app")
                    .withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE))
                    .withParam(SnoopyManager.Params.SITE, getSite())
                    .withParam(SnoopyManager.Params.AUTOPLAY, mDefaultParametersMap.get(SnoopyManager.Params.AUTOPLAY))
                    .withParam(SnoopyManager.Params.EXPERIENCE_MODE, mDefaultParametersMap.get(SnoopyManager.Params.EXPERIENCE_MODE))
                    .withParam(SnoopyManager.Params.EXPERIENCE_NAME, mDefaultParametersMap.get(SnoopyManager.Params.EXPERIENCE_NAME))
                    .withParam(SnoopyManager.Params.EXPERIENCE_TYPE, mDefaultParametersMap.get(SnoopyManager.Params.EXPERIENCE_TYPE))
                    .withParam(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, mDefaultParametersMap.get(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT))
                    .withParam(SnoopyManager.Params.CLOSED_CAPTION_SETTING, mDefaultParametersMap.get(SnoopyManager.Params.CLOSED_CAPTION_SETTING))
                    .withParam(SnoopyManager.Params.VIDEO_ID, mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_ID))
                    .withParam(SnoopyManager.Params.ATLAS_MARKER, mAtlasMarkers)
                    .withParam(SnoopyManager.Params.NET_CALL_INST_ENABLED, isNetworkCallInstrumentationEnabled())
                    .withParam(SnoopyManager.Params.R_ID, mDefaultParametersMap.get(SnoopyManager.Params.R_ID))
                    .withParam(SnoopyManager.Params.PA_ID, mDefaultParametersMap.get(SnoopyManager.Params.PA_ID))
                    .withParam(SnoopyManager.Params.SELL_PERSONAL_INFORMATION, !YVideoSdk.getInstance().getFeatureManager().isGDPR() && !YVideoSdk.getInstance().getFeatureManager().isSellOptedOut() ? 1 : 0);

            // Without an active session, only the base fields above are returned.
            if (mActiveSession == null) {
                return params;
            }

            // The stored Boolean becomes "m" when true and "um" when false; it stays null when
            // onAudioChanged has never run.
            Object sndObj = mDefaultParametersMap.get(SnoopyManager.Params.SND);
            String snd = null;
            if (sndObj != null) {
                boolean isSnd = ((Boolean) sndObj).booleanValue();
                snd = isSnd ? "m" : "um";
            }

            params.withParam(SnoopyManager.Params.OBSERVED_BITRATE, mDefaultParametersMap.get(SnoopyManager.Params.OBSERVED_BITRATE))
                    .withParam(SnoopyManager.Params.INDICATED_BITRATE, mDefaultParametersMap.get(SnoopyManager.Params.INDICATED_BITRATE))
                    .withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, mDefaultParametersMap.get(SnoopyManager.Params.MAX_ALLOWED_BITRATE))
                    .withParam(SnoopyManager.Params.VIDEO_LENGTH, mMaxPlayTime)
                    .withParam(SnoopyManager.Params.STREAM_TYPE, mActiveSession.getMimeType())
                    .withParam(SnoopyManager.Params.CDN, mDefaultParametersMap.get(SnoopyManager.Params.CDN))
                    .withParam(SnoopyManager.Params.PSZ, mDefaultParametersMap.get(SnoopyManager.Params.PSZ))
                    .withParam(SnoopyManager.Params.SND, snd);

            if (mInstrumentationExtras != null) {
                // Caller-supplied extras are added after the standard fields.
                params.withExtraParams(mInstrumentationExtras);
            }

            MediaItem mediaItem = mActiveSession.getMediaItem();
            // Media fields are only added when the item has a source. Ad sessions built from a URL
            // always have one.
            if (mediaItem != null && mediaItem.getSource() != null) {
                boolean isSapiMediaItem = mediaItem instanceof SapiMediaItem;
                // BCKT is set from the ads delegate type: "vrm" or "yvap", or left unset for other
                // delegates.
                if (isSapiMediaItem && mediaItem.getAdsDelegate() instanceof VRMAdsDelegate) {
                    params.withParam(SnoopyManager.Params.BCKT, "vrm");
                }
                if (isSapiMediaItem && mediaItem.getAdsDelegate() instanceof YVapAdsDelegate) {
                    params.withParam(SnoopyManager.Params.BCKT, "yvap");
                }

                if (mIsAd) {
                    // Ads take their video id and type from the map, because the ad session's item
                    // has no identifier.
                    params.withParam(SnoopyManager.Params.VIDEO_TYPE, mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_TYPE))
                            .withParam(SnoopyManager.Params.META_SRC, "carmot")
                            .withParam(SnoopyManager.Params.VIDEO_ID, mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_ID));
                } else {
                    // Content uses the identifier id when present, tagged "carmot"; otherwise it
                    // uses the streaming URL, tagged "rawurl".
                    boolean hasMediaId = mediaItem.getMediaItemIdentifier() != null
                            && mediaItem.getMediaItemIdentifier().getId() != null;
                    String metaSrc = hasMediaId ? "carmot" : "rawurl";
                    String videoId = hasMediaId ? mediaItem.getMediaItemIdentifier().getId()
                            : mediaItem.getSource().getStreamingUrl();

                    params.withParam(SnoopyManager.Params.VIDEO_TYPE, mDefaultParametersMap.get(SnoopyManager.Params.VIDEO_TYPE))
                            .withParam(SnoopyManager.Params.VIDEO_ID, videoId)
                            .withParam(SnoopyManager.Params.PROVIDER_ID,
                                    isSapiMediaItem && mediaItem.getMetaData() != null ?
                                            ((SapiMediaItem) mediaItem).getMetaData().getProviderId() : null)
                            .withParam(SnoopyManager.Params.VIDEO_TITLE,
                                    isSapiMediaItem && mediaItem.getMetaData() != null ?
                                            ((SapiMediaItem) mediaItem).getMetaData().getTitle() : null)
                            .withParam(SnoopyManager.Params.DRM,
                                    isSapiMediaItem && (((SapiMediaItem) mediaItem).isDrmProtected()) ?
                                            "1" : "0")
                            .withParam(SnoopyManager.Params.DRM_TYPE,
                                    isSapiMediaItem ?
                                            ((SapiMediaItem) mediaItem).getDrmType() : null)
                            .withParam(SnoopyManager.Params.MM_ACTIVITY_ID,
                                    isSapiMediaItem ?
                                            ((SapiMediaItem) mediaItem).getMmActivityId() : null)
                            .withParam(SnoopyManager.Params.META_SRC, metaSrc)
                            .withParam(SnoopyManager.Params.SPACE_ID, mSnoopyManager.getSpaceId())
                            .withParam(SnoopyManager.Params.LMS_ID,
                                    isSapiMediaItem ?
                                            ((SapiMediaItem) mediaItem).getLmsId() : null)
                            .withParam(SnoopyManager.Params.LBL,
                                    isSapiMediaItem && mediaItem.getMetaData() != null ?
                                            ((SapiMediaItem) mediaItem).getMetaData().getLabelList() : null)
                            .withParam(SnoopyManager.Params.PLAYLIST_ID, mDefaultParametersMap.get(SnoopyManager.Params.PLAYLIST_ID))
                            .withParam(SnoopyManager.Params.PLAYLIST_INTR, mDefaultParametersMap.get(SnoopyManager.Params.PLAYLIST_INTR))
                            .withParam(SnoopyManager.Params.RC_MODE, mDefaultParametersMap.get(SnoopyManager.Params.RC_MODE))
                            .withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, mDefaultParametersMap.get(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE));
                    // LightRay status is added to content parameters only.
                    addLightrayStatus(params);
                }
            }
            return params;
        }
    }

    public String getRegion() {
        // These getters read the global SDK config on every call, so later config changes show up
        // in the next event.
        return YVideoSdk.getInstance().getConfig().getRegion();
    }

    public String getSpaceId() {
        return YVideoSdk.getInstance().getConfig().getApplicationSpaceId();
    }

    public String getSite() {
        return YVideoSdk.getInstance().getConfig().getSite();
    }

    public boolean isNetworkCallInstrumentationEnabled() {
        return YVideoSdk.getInstance().getFeatureManager().isNetworkCallInstrumentationEnabled();
    }

    @Override
    public void onVideoInfoNotAvailable() {
        // Sends a fixed code "900" warning with no session data beyond the default parameters.
        logWarn(ErrorCodeUtils.createErrorCode("C", "S", "0", "900"), "videoInfo was null");
    }

    @Override
    public void onPlaybackBegun() {
        mHasPlaybackBegun = true;
    }

    @Override
    public void onRenderedFirstFrame() {
        mRenderedFirstFrame = true;
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isCached) {
        // Sent in the start event as 1 or 0.
        mHasHlsPre = isCached;
    }

    @Override
    public void onAudioChanged(long max, float volume, float bitrate) {
        // Only the third argument decides mute: below 0.0001 is treated as muted, and max and
        // volume are ignored. getDefaultParams later turns true into "m".
        boolean isMuted = bitrate < .0001;
        mDefaultParametersMap.put(SnoopyManager.Params.SND, isMuted);
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        // Height comes first: a player 1080 high and 1920 wide is stored as "1080x1920".
        mDefaultParametersMap.put(SnoopyManager.Params.PSZ, height + "x" + width);
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
        mLightRayEnabled = enabled;
    }

    @Override
    public void onLightRayError(String errorMessage) {
        mLightRayError = errorMessage;
    }

    @Override
    public void onContentChanged(int windowIndex, MediaItem trackMediaItem, BreakItem breakItem) {
        // Window index 1 is treated as an ad and every other index as content. setupPlaying then
        // runs with forced logging.
        mIsAd = false;
        if (windowIndex == 1) {
            mIsAd = true;
        }
        setupPlaying(true);
    }

    @Override
    public void onNetworkRequestCompleted(Uri url, long bytesDownloaded, long manifestLatency) {
        // Latches the first non-zero latency since the last session start; zero values leave it
        // unset so a later request can fill it.
        if(mManifestLatency == 0) {
            mManifestLatency = manifestLatency;
        }
        if (isNetworkCallInstrumentationEnabled()) {
             // Per-request data is only gathered while network-call instrumentation is enabled.
             getNetworkCallInfoContainer().onNetworkDownloadCompleted(url, bytesDownloaded, manifestLatency);
        }
    }

    private void updateDefaultParams(final Map<SnoopyManager.Params, Object> params) {
        // Copies entries into mDefaultParametersMap, skipping any with a null key or value. A null
        // value therefore cannot clear an earlier entry, and values persist across sessions until
        // overwritten.
        if (params == null || params.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<SnoopyManager.Params, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SnoopyManager.Params, Object> entry = iterator.next();
            if (entry.getKey() != null && entry.getValue() != null) {
                mDefaultParametersMap.put(entry.getKey(), entry.getValue());
            }
            // Drains the caller's map as it goes, so the map passed in must support removal
            // through its iterator. An unmodifiable map would throw UnsupportedOperationException
            // here.
            iterator.remove();
        }
    }

    HLSSegmentContainer getHLSSegmentContainer() {
        return mSegmentContainer;
    }

    NetworkCallInfoContainer getNetworkCallInfoContainer() {
        return mNetworkCallInfoContainer;
    }

    private void addLightrayStatus(SnoopyManager.ParamBuilder paramBuilder) {
        // The instanceof check means any other object type adds nothing.
        if (mLightraySdkObject != null && mLightraySdkObject instanceof LightraySdk) {
            LightraySdk lightraySdk = (LightraySdk) mLightraySdkObject;

            paramBuilder
                    .withParam(SnoopyManager.Params.LIGHTRAY_CLIENT_VERSION, lightraySdk.getClientVersion())
                    .withParam(SnoopyManager.Params.LIGHTRAY_SDK_VERSION, lightraySdk.getSdkVersion())
                    .withParam(SnoopyManager.Params.LIGHTRAY_AVAILABLE, mLightRayEnabled);
        }
    }

    private String getLightrayMetrics() {
        if (mLightraySdkObject == null) {
            return null;
        }
        // The cast is unchecked here, unlike addLightrayStatus, so a non-LightraySdk object would
        // throw ClassCastException. Metrics are returned only while LightRay is enabled.
        LightraySdk lightraySdk = (LightraySdk) mLightraySdkObject;
        if(mLightRayEnabled) {
            return lightraySdk.getMetrics();
        }
        return null;
    }

    private String getLightrayError() {
        if (mLightraySdkObject == null) {
            return null;
        }
        // Returns the last stored error only while LightRay is enabled; disabling it hides the
        // error without clearing it.
        if(mLightRayEnabled) {
            return mLightRayError;
        }
        return null;
    }

    @Override
    public void onUpdateDefaultParamsWithoutVideoInfo(Map<SnoopyManager.Params, Object> params) {
        // Same merging and draining as at a session start.
        updateDefaultParams(params);
    }

    public void onUpdateDefaultParamsWithMediaItem(Map<SnoopyManager.Params, Object> params) {
        updateDefaultParams(params);
    }

    @Override
    public void onVideoApiCalled(SapiMediaItem mediaItem, String endpoint, long latencyMs, int statusCode, String requestHeaders, String paramString) {
        // Updates the content session's item first, so the API event below already reports the new
        // metadata.
        if (mVideoSession != null && mediaItem != null) {
            mVideoSession.setMediaItem(mediaItem);
        }

        logVideoApiCall(endpoint, latencyMs, statusCode, requestHeaders, paramString);
        // Also records the uuid time, which only counts if it is the first return since
        // onLoadNewVideo.
        onUuidFetchReturned();
    }

    @Override
    public void onVideoApiError(SapiMediaItem mediaItem, String subcategory, String message) {
        // The media item is ignored; only the subcategory mapping decides what is logged.
        logGeneralPlaybackError(subcategory, message);
    }

    //Callbacks that need no instrumentation
    @Override
    public void onIdle() {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {

    }

    @Override
    public void onFrame() {

    }

    @Override
    public void onPlayRequest() {

    }

    @Override
    public void onPlayIncomplete() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFatalErrorRetry() {

    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState from) {

    }

    @Override
    public void onStall() {

    }

    @Override
    public void onStallTimedOut(long bufferedTimeMs, long bufferTimeoutMs, long positionToSeekMs) {

    }

    @Override
    public void onContentChanged(boolean resume) {
        // With resume false, setupPlaying only handles error recovery and network info, and never
        // starts the session or sends the start event.
        setupPlaying(resume);
    }
}
