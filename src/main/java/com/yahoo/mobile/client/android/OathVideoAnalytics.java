/*
 * Turns player and player-UI telemetry events into analytics beacons that are logged through
 * SnoopyManager. Each event is first filtered by type and by ad playback. It is then handed to the
 * optional listener, and finally dispatched by type to a logging call or to a state update. A
 * single mutable commonParamBuilder gathers parameters across events: fixed player params, session
 * ids, experience values, media item metadata, bitrates, player size and extra x_ params. Each
 * beacon is built from a new builder made out of that shared one at the moment of logging.
 * Progress-related beacons also depend on state kept between events: the segmentInfos list and the
 * VideoSession fields for last tracked progress, stream-view and request-logged flags, manifest
 * latency and API response time.
 */
package com.yahoo.mobile.client.android;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.SegmentInfo;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OathVideoAnalytics
 * <br><br>
 * Class responsible for tracking all the OathPLayer and some extra UI events
 */
public class OathVideoAnalytics implements TelemetryListener {

    private static final String TAG = OathVideoAnalytics.class.getSimpleName();

    /**
     * Optional callback that receives the raw type string and the event for every event that
     * passes the type and ad filters in onEvent. It is called before any beacon logic runs, so it
     * also fires for events that later return early.
     */
    public interface EventListener {
        void onEvent(final String eventName, final TelemetryEvent telemetryEvent);
    }

    /**
     * The toString value is what the video-started beacon reports as the window state. The field
     * starts as WINDOWED, and only a display-mode toggle changes it, always to FULLSCREEN and
     * never back.
     */
    public enum WindowState {
        WINDOWED("window"), FULLSCREEN("full");

        private final String value;

        WindowState(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            return value;
        }
    }

    /**
     * Null when the single-argument constructor is used, which is why onEvent checks it before
     * calling.
     */
    private EventListener eventListener;
    private SnoopyManager mSnoopyManager;
    /**
     * Progress beacons fire at 10 watched seconds and then at each multiple of 30; see
     * getProgressIntervalByPlayer.
     */
    private static final int VIDEO_PROGRESS_FIRST_BEACON = 10;
    private static final int VIDEO_PROGRESS_STANDARD_BEACON = 30;
    /**
     * Static and shared by all instances; each constructor draws one value from it, which then
     * stays as the RANDOM param for every beacon of that instance.
     */
    private static final SecureRandom M_RANDOM = new SecureRandom();

    private WindowState windowState = WindowState.WINDOWED;
    /**
     * Collects segment infos from progress events between progress beacons;
     * getAndResetSegmentInfos serializes the list and then replaces it with a new empty list.
     */
    private List<SegmentInfo> segmentInfos = new ArrayList<>();

    /**
     * Shared, mutable parameter set: every withParam call on it changes what all later beacons
     * carry, and values persist until they are overwritten.
     */
    private SnoopyManager.ParamBuilder commonParamBuilder;

    /**
     * The SnoopyManager must be created before the params are seeded, because SPACE_ID is read
     * from it; the remaining seeded values are fixed player descriptors plus the config's app
     * name.
     */
    public OathVideoAnalytics(final OathVideoAnalyticsConfig oathVideoAnalyticsConfig, final EventListener listener) {
        this.eventListener = listener;
        mSnoopyManager = new SnoopyManager(oathVideoAnalyticsConfig);
        commonParamBuilder = SnoopyManager.ParamBuilder.newInstance();
        commonParamBuilder.withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, Boolean.FALSE)
                .withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android")
                .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                .withParam(SnoopyManager.Params.PLAYER_VERSION, "8.3.1")
                .withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2")
                .withParam(SnoopyManager.Params.PLAYER_LOCATION, "app")
                .withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE))
                .withParam(SnoopyManager.Params.SITE, oathVideoAnalyticsConfig.appName())
                .withParam(SnoopyManager.Params.SPACE_ID, mSnoopyManager.getSpaceId());
    }

    /**
     * Returns the live builder, not a copy, so a subclass that changes it affects every later
     * beacon.
     */
    protected SnoopyManager.ParamBuilder getCommonParamBuilder() {
        return commonParamBuilder;
    }

    protected SnoopyManager getSnoopyManager() {
        return mSnoopyManager;
    }

    /**
     * Each beacon gets its own builder created from the shared one, so parameter changes made by
     * later events are not meant to reach a beacon built earlier.
     */
    private SnoopyManager.ParamBuilder getCopyOfCurrentParams() {
        return SnoopyManager.ParamBuilder.newInstance(commonParamBuilder);
    }

    /**
     * Same as the two-argument constructor, but with no event listener.
     */
    public OathVideoAnalytics(final OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        this(oathVideoAnalyticsConfig, null);
    }

    /**
     * Does nothing unless the event is a TelemetryEventWithMediaItem holding a SapiMediaItem and
     * has a video session; for any other media item the previous metadata stays in the builder.
     */
    private void updateCurrentParams(TelemetryEvent telemetryEvent) {
        if (telemetryEvent == null ||
                telemetryEvent.getVideoSession() == null) {
            return;
        }
        if (telemetryEvent instanceof TelemetryEventWithMediaItem) {
            TelemetryEventWithMediaItem telemetryEventWithMediaItem = (TelemetryEventWithMediaItem) telemetryEvent;
            if (telemetryEventWithMediaItem.getMediaItem() != null) {
                MediaItem mediaItem = telemetryEventWithMediaItem.getMediaItem();
                if (mediaItem instanceof SapiMediaItem) {
                    boolean containsCarmotVideo = mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getId() != null;
                    String metaSrc = containsCarmotVideo ? "carmot" : "rawurl";
                    // VIDEO_ID is the identifier's id when it has one, with META_SRC set to
                    // carmot; otherwise it is the streaming URL, with META_SRC rawurl. Provider
                    // id, title and labels become null when there is no metadata. The experience
                    // name and type written here overwrite those set from the session earlier in
                    // the same onEvent call.
                    commonParamBuilder.withParam(SnoopyManager.Params.VIDEO_ID, containsCarmotVideo ? mediaItem.getMediaItemIdentifier().getId() : mediaItem.getSource().getStreamingUrl())
                            .withParam(SnoopyManager.Params.PROVIDER_ID, mediaItem.getMetaData() != null ? ((SapiMediaItem) mediaItem).getMetaData().getProviderId() : null)
                            .withParam(SnoopyManager.Params.VIDEO_TITLE, mediaItem.getMetaData() != null ? ((SapiMediaItem) mediaItem).getMetaData().getTitle() : null)
                            .withParam(SnoopyManager.Params.DRM, ((SapiMediaItem) mediaItem).isDrmProtected() ? "1" : "0")
                            .withParam(SnoopyManager.Params.DRM_TYPE, ((SapiMediaItem) mediaItem).getDrmType())
                            .withParam(SnoopyManager.Params.MM_ACTIVITY_ID, ((SapiMediaItem) mediaItem).getMmActivityId())
                            .withParam(SnoopyManager.Params.META_SRC, metaSrc)
                            .withParam(SnoopyManager.Params.LMS_ID, ((SapiMediaItem) mediaItem).getLmsId())
                            .withParam(SnoopyManager.Params.STREAM_TYPE, ((SapiMediaItem) mediaItem).getMimeType())
                            .withParam(SnoopyManager.Params.VIDEO_TYPE, mediaItem.getType())
                            .withParam(SnoopyManager.Params.CDN, ((SapiMediaItem) mediaItem).getCdn())
                            .withParam(SnoopyManager.Params.RC_MODE, ((SapiMediaItem) mediaItem).getRcMode())
                            .withParam(SnoopyManager.Params.LBL, mediaItem.getMetaData() != null ? ((SapiMediaItem) mediaItem).getMetaData().getLabelList() : null)
                            .withParam(SnoopyManager.Params.EXPERIENCE_NAME, ((SapiMediaItem) mediaItem).getExperienceName())
                            .withParam(SnoopyManager.Params.EXPERIENCE_TYPE, ((SapiMediaItem) mediaItem).getExperienceType())
                            .withParam(SnoopyManager.Params.EXPERIENCE_MODE, telemetryEvent.getVideoSession().getExperienceMode());
                }
            }
        }
    }

    /**
     * Copies only the non-empty experience values from the session; an empty or null value leaves
     * the builder's previous value in place rather than clearing it.
     */
    private void updateExperienceParameters(VideoSession videoSession) {
        if (!TextUtils.isEmpty(videoSession.getExperienceName())) {
            commonParamBuilder.withParam(SnoopyManager.Params.EXPERIENCE_NAME, videoSession.getExperienceName());
        }
        if (!TextUtils.isEmpty(videoSession.getExperienceType())) {
            commonParamBuilder.withParam(SnoopyManager.Params.EXPERIENCE_TYPE, videoSession.getExperienceType());
        }
        if(!TextUtils.isEmpty(videoSession.getExperienceMode())) {
            commonParamBuilder.withParam(SnoopyManager.Params.EXPERIENCE_MODE, videoSession.getExperienceMode());
        }
    }

    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        // Any exception thrown while handling an event, such as a failed cast or a null session,
        // is caught and logged at debug level. Builder changes made before the failure stay
        // applied.
        try {
            final PlayerSession playerSession = telemetryEvent.getPlayerSession();
            final VideoSession videoSession = telemetryEvent.getVideoSession();
            // Types that TelemetryEventType does not recognize are dropped completely, and the
            // listener is not called for them.
            TelemetryEventType eventType = TelemetryEventType.fromString(telemetryEvent.type());
            if (eventType == null) {
                return;
            }
            // While an ad plays, only event types that allow it continue; all others are dropped
            // before the listener runs.
            if (telemetryEvent.isPlayingAd() && !eventType.canSendWhilePlayingAd()) {
                Log.d(TAG, "omitting event firing due to ad playing:" + telemetryEvent);
                return;
            }
            Log.d(TAG, "Event fired: " + telemetryEvent.type());

            if (eventListener != null) {
                eventListener.onEvent(telemetryEvent.type(), telemetryEvent);
            }

            // Runs for every accepted event, so each beacon carries the current video and player
            // session ids.
            commonParamBuilder.withParam(SnoopyManager.Params.VIDEO_SESSION, videoSession.getVideoSessionId())
                    .withParam(SnoopyManager.Params.PLAYER_SESSION, playerSession.getPlayerSessionId());
            updateExperienceParameters(videoSession);
            switch (eventType) {
                case VIDEO_BIT_RATE_CHANGED:
                    VideoBitrateChangedEvent videoBitrateChangedEvent = (VideoBitrateChangedEvent) telemetryEvent;
                    // The playback position is converted from ms to whole seconds by integer
                    // division, for example 12,999 ms becomes 12.
                    mSnoopyManager.logBitRateChanged(getCopyOfCurrentParams(), videoBitrateChangedEvent.getCurrentBitrateBps(),
                            videoBitrateChangedEvent.getPreviousBitrateBps(), videoSession.getCurrentPositionMs() / 1000L, videoSession.getDurationWatchedSecs());
                    break;
                case VIDEO_STARTED:
                    VideoStartedEvent videoStartedEvent = (VideoStartedEvent) telemetryEvent;
                    // Bitrates are converted from bps to kbps with truncating division, for
                    // example 2,499,999 bps becomes 2499. They stay in the builder for later
                    // beacons.
                    commonParamBuilder.withParam(SnoopyManager.Params.INDICATED_BITRATE, videoStartedEvent.getIndicatedBitrateBps() / 1000L)
                            .withParam(SnoopyManager.Params.OBSERVED_BITRATE, videoStartedEvent.getEstimatedBitrateBps() / 1000L)
                            .withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, videoStartedEvent.getMaxAllowedBitrateBps() / 1000L);
                    // Media metadata is refreshed before the copy is taken, so the started beacon
                    // carries this item's fields.
                    updateCurrentParams(telemetryEvent);
                    // Latencies are differences of session timestamps; the API latency uses the
                    // response time stored by an earlier VIDEO_API event. The start latency goes
                    // into the autoplay slot or the manual slot depending on isAutoplay, and the
                    // other slot gets -1. The boolean reports whether playback started at position
                    // 0, and the manifest latency comes from a prior NETWORK_REQUEST.
                    mSnoopyManager.logVideoStarted(getCopyOfCurrentParams(),
                            playerSession.getTimeInitialized() - playerSession.getTimeRequested(),
                            playerSession.getTimeToLoad(),
                            videoSession.getApiResponseAvailableTime() - videoSession.getTimeVideoRequested(),
                            videoSession.getTimeVideoStarted() - videoSession.getTimeVideoRequested(),
                            videoSession.isAutoplay() ? videoSession.getTimeVideoStarted() - videoSession.getTimeVideoRequested() : -1L,
                            videoSession.isAutoplay() ? -1L : videoSession.getTimeVideoStarted() - videoSession.getTimeVideoRequested(),
                            windowState.toString(), videoSession.getDurationWatchedSecs(), videoSession.getCurrentPositionMs() == 0,
                            videoSession.hasHlsPre() ? 1 : 0, videoStartedEvent.getLightrayMetrics(),
                            videoStartedEvent.getLightrayError(), videoSession.getManifestLatency());
                    break;
                case PLAYER_SIZE_AVAILABLE:
                    final PlayerSizeAvailableEvent playerSizeAvailableEvent = (PlayerSizeAvailableEvent) telemetryEvent;
                    // Stored as height first, then x, then width, for example 720x1280. It is only
                    // saved in the builder; no beacon is logged here.
                    commonParamBuilder.withParam(SnoopyManager.Params.PSZ, playerSizeAvailableEvent.getHeight() +
                            "x" + playerSizeAvailableEvent.getWidth());
                    break;
                case VIDEO_PROGRESS:
                    // For an inactive session the method returns before collecting segments or
                    // updating bitrates, so this event leaves no trace.
                    if (!videoSession.isActive()) {
                        return;
                    }
                    VideoProgressEvent videoProgressEvent = (VideoProgressEvent) telemetryEvent;
                    // The total duration recorded here is what getWatchedPercentage divides by in
                    // the completed and incomplete beacons.
                    videoSession.setTotalDurationMs(videoProgressEvent.getDurationMs());
                    // Segments pile up across progress events and are only drained when a progress
                    // beacon is logged here or on pause.
                    segmentInfos.addAll(videoProgressEvent.getSegmentInfos());
                    commonParamBuilder.withParam(SnoopyManager.Params.INDICATED_BITRATE, videoProgressEvent.getIndicatedBitrateBps() / 1000L)
                            .withParam(SnoopyManager.Params.OBSERVED_BITRATE, videoProgressEvent.getEstimatedBitrateBps() / 1000L)
                            .withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, videoProgressEvent.getMaxAllowedBitrateBps() / 1000L);
                    // A beacon fires only when the watched seconds exactly equal the next beacon
                    // mark. Examples: at 10 s the mark is 10, so it fires; at 20 s the mark is 30,
                    // so nothing happens; at 30 s it fires. A watched value that skips past a mark
                    // misses that beacon.
                    if (videoSession.getDurationWatchedSecs() == getProgressIntervalByPlayer(videoSession)) {
                        Log.d(TAG, "Event fired: progress:: " + telemetryEvent.type());
                        // The third value is the seconds watched since the last tracked beacon;
                        // the last tracked value is then moved up so the next delta starts from
                        // here.
                        mSnoopyManager.logVideoProgress(getCopyOfCurrentParams(), videoSession.getDurationWatchedSecs(),
                                getAndResetSegmentInfos(segmentInfos),
                                videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress(),
                                videoProgressEvent.getLightrayMetrics(), videoSession.getCurrentPositionMs() / 1000L);
                        videoSession.setLastTrackedVideoProgress(videoSession.getDurationWatchedSecs());
                    }
                    // The stream view is logged once per video session, on the first progress
                    // event with at least 3 watched seconds. It also resets the last tracked
                    // progress used by later deltas.
                    if (!videoSession.getStreamViewLogged() && videoSession.getDurationWatchedSecs() >= 3) {
                        Log.d(TAG, "Event fired: strm_view:: " + telemetryEvent.type());
                        videoSession.setStreamViewLogged(true);
                        mSnoopyManager.logVideoViewed(getCopyOfCurrentParams(), videoSession.getDurationWatchedSecs(),
                                videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress());
                        videoSession.setLastTrackedVideoProgress(videoSession.getDurationWatchedSecs());
                    }
                    break;
                case VIDEO_COMPLETED:
                    // Load and stall totals are cast from long ms to int. The watched percentage
                    // is zero when no progress event has set a total duration.
                    mSnoopyManager.logVideoCompleted(getCopyOfCurrentParams(), (int) videoSession.getTotalLoadTimeMs(),
                            (int) videoSession.getTotalStallTimeMs(), getWatchedPercentage(videoSession),
                            videoSession.getDurationWatchedSecs(), videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress());
                    break;
                case VIDEO_ERROR:
                    VideoErrorEvent videoErrorEvent = (VideoErrorEvent) telemetryEvent;
                    // The error beacon reports watched seconds and the position in whole seconds;
                    // the renderer string matches the PLAYER_RENDERER_TYPE seeded in the
                    // constructor.
                    mSnoopyManager.logError(getCopyOfCurrentParams(), videoErrorEvent.getErrorCode(), videoErrorEvent.getErrorString(),
                            videoSession.getDurationWatchedSecs(), videoSession.getCurrentPositionMs() / 1000L, "exoplayer2");
                    break;
                case VIDEO_INCOMPLETE:
                    mSnoopyManager.logVideoIncomplete(getCopyOfCurrentParams(), (int) videoSession.getTotalLoadTimeMs(),
                            (int) videoSession.getTotalStallTimeMs(),
                            getWatchedPercentage(videoSession), videoSession.getDurationWatchedSecs(),
                            videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress());
                    break;
                case NETWORK_REQUEST:
                    NetworkRequestEvent networkRequestEvent = (NetworkRequestEvent) telemetryEvent;
                    // Logs nothing; it only stores the duration on the session so the later
                    // VIDEO_STARTED beacon can report it as manifest latency.
                    videoSession.setManifestLatency(networkRequestEvent.getDurationMs());
                    break;
                case VOLUME_CHANGE:
                    VolumeChangedEvent volumeChangedEvent = (VolumeChangedEvent) telemetryEvent;
                    mSnoopyManager.logVolumeChange(getCopyOfCurrentParams(), Float.toString(volumeChangedEvent.getVolumeBegin()),
                            Float.toString(volumeChangedEvent.getVolumeEnd()), volumeChangedEvent.getCurrentPositionMs());
                    break;
                case PLAYER_INITIALIZED:
                    // Player initialization time is the same difference the started beacon
                    // reports, sent here as its own beacon.
                    mSnoopyManager.logVideoPlayerInit(getCopyOfCurrentParams(), playerSession.getTimeInitialized() - playerSession.getTimeRequested());
                    break;
                case VIDEO_PREPARING:
                    // The session flag ensures that only the first preparing event of a video
                    // session refreshes metadata and logs a request beacon.
                    if (!videoSession.isVideoRequestLogged()) {
                        updateCurrentParams(telemetryEvent);
                        mSnoopyManager.logVideoRequested(getCopyOfCurrentParams());
                        videoSession.setVideoRequestLogged(true);
                    }
                    break;
                case PAUSE_REQUESTED:
                    PauseRequestedEvent pauseRequestedEvent = (PauseRequestedEvent) telemetryEvent;
                    // A pause always sends a progress beacon, whatever the interval rules say. It
                    // drains the segments, and it resets the last tracked progress so the next
                    // delta counts from the pause.
                    mSnoopyManager.logVideoProgress(getCopyOfCurrentParams(), videoSession.getDurationWatchedSecs(),
                            getAndResetSegmentInfos(segmentInfos),
                            videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress(),
                            pauseRequestedEvent.getLightrayMetrics(), videoSession.getCurrentPositionMs() / 1000L);
                    videoSession.setLastTrackedVideoProgress(videoSession.getDurationWatchedSecs());
                    break;
                case VIDEO_API:
                    VideoApiEvent videoApiEvent = (VideoApiEvent) telemetryEvent;
                    // These values are saved on the session for the later VIDEO_STARTED beacon, so
                    // an API event must come before the start for its latency and HLS-pre flag to
                    // be meaningful.
                    videoSession.setHasHlsPre(videoApiEvent.getHasHlsPre());
                    videoSession.setApiResponseAvailableTime(videoApiEvent.getApiResponseAvailableTime());
                    updateCurrentParams(telemetryEvent);
                    mSnoopyManager.logVideoApiRequest(getCopyOfCurrentParams(), videoApiEvent.getRequestUrl(),
                            videoApiEvent.getNetworkLatency(), videoApiEvent.getStatusCode(),
                            videoApiEvent.getResponseLength(), videoApiEvent.getRawString());
                    break;
                case EXTRA_COMMON_PARAMS:
                    ExtraCommonParamsEvent extraCommonParamsEvent = (ExtraCommonParamsEvent) telemetryEvent;
                    // A null or empty map ends processing without changing any params.
                    if (extraCommonParamsEvent.getExtraCommonParams() == null || extraCommonParamsEvent.getExtraCommonParams().isEmpty()) {
                        return;
                    }
                    for (Map.Entry<String, String> entry : extraCommonParamsEvent.getExtraCommonParams().entrySet()) {
                        // Only keys starting with x_ are kept, and they stay on the shared builder
                        // for all later beacons; any other key is logged as an error and skipped
                        // while the loop goes on.
                        if (entry.getKey().startsWith("x_")) {
                            commonParamBuilder.withExtraParam(entry.getKey(), entry.getValue());
                        } else {
                            Log.e(TAG, "Found invalid extra common params key; Key should start with x_");
                        }
                    }
                    break;
                case VIDEO_STALLED:
                    // The stall beacon uses the event's own play time and stall duration in ms,
                    // with the session's watched seconds.
                    VideoStalledEvent videoStalledEvent = (VideoStalledEvent) telemetryEvent;
                    mSnoopyManager.logVideoStalled(getCopyOfCurrentParams(), videoStalledEvent.getCurrentPlayTimeMs(),
                            videoStalledEvent.getTimeAfterStallStartMs(),
                            videoSession.getDurationWatchedSecs());
                    break;
                case OTHERS:
                    // Every event that TelemetryEventType groups as OTHERS is resolved again as a
                    // UI event type.
                    handleUIEvents(telemetryEvent);
                    break;
            }
        } catch(Exception e) {
            Log.d(TAG, "Exception in processing telemetry event: " + telemetryEvent.type());
        }
    }

    /**
     * Second-level dispatch for UI events; UNDEFINED types are ignored, and each other case either
     * logs a beacon or changes local or session state.
     */
    private void handleUIEvents(TelemetryEvent telemetryEvent) {
        UiEventType uiEventType = UiEventType.fromString(telemetryEvent.type());
        if (uiEventType == UiEventType.UNDEFINED) {
            return;
        }
        switch (uiEventType) {
            case DISPLAY_MODE_TOGGLE:
                // Any display-mode toggle sets FULLSCREEN, even when it is toggling out of full
                // screen, so later started beacons report full.
                this.windowState = WindowState.FULLSCREEN;
                break;
            case CHROME_TOGGLE:
                ChromeToggleEvent chromeToggleEvent = (ChromeToggleEvent) telemetryEvent;
                mSnoopyManager.logChromeToggle(getCopyOfCurrentParams(), chromeToggleEvent.isChromeHidden(), chromeToggleEvent.getCurrentPositionSecs());
                break;
            case CAPTIONS_TOGGLE:
                CaptionsToggleEvent captionsToggleEvent = (CaptionsToggleEvent) telemetryEvent;
                mSnoopyManager.logCaptionsToggle(getCopyOfCurrentParams(), captionsToggleEvent.isToggleOff(), captionsToggleEvent.getCurrentPositionSecs());
                break;
            case VIDEO_PLAY_PAUSE_TAP:
                PlayPauseTapEvent playPauseTapEvent = (PlayPauseTapEvent) telemetryEvent;
                // Position and total duration are passed in ms, unlike the chrome and caption
                // beacons, which take seconds from the event.
                mSnoopyManager.logPlayPauseTap(getCopyOfCurrentParams(), playPauseTapEvent.getAction(), playPauseTapEvent.getVideoSession().getCurrentPositionMs(),
                        playPauseTapEvent.getVideoSession().getTotalDurationMs());
                break;
            case EXPERIENCE_UPDATE:
                ExperienceUpdateEvent experienceUpdateEvent = (ExperienceUpdateEvent)telemetryEvent;
                // Only the session is updated here. updateExperienceParameters already ran for
                // this event, so the new values reach the builder on the next accepted event.
                telemetryEvent.getVideoSession().setExperienceMode(experienceUpdateEvent.getExperienceMode());
                telemetryEvent.getVideoSession().setExperienceName(experienceUpdateEvent.getExperienceName());
                telemetryEvent.getVideoSession().setExperienceType(experienceUpdateEvent.getExperienceType());
                break;
            case PLAYBACK_SCRUB:
                PlaybackScrubEvent playbackScrubEvent = (PlaybackScrubEvent)telemetryEvent;
                // The first numeric argument is always 0 here; the scrub range and watched time
                // come from the event in ms.
                mSnoopyManager.logPlaybackScrub(getCopyOfCurrentParams(), 0L, playbackScrubEvent.getScrubBeginMs(),
                        playbackScrubEvent.getScrubEndMs(), playbackScrubEvent.getDurationWatchedMs());
                break;
            case PLAYBACK_SKIP:
                PlaybackSkipEvent playbackSkipEvent = (PlaybackSkipEvent)telemetryEvent;
                // Only the skip amount the user asked for is sent, in ms.
                mSnoopyManager.logPlaybackSkip(getCopyOfCurrentParams(), playbackSkipEvent.getSkipAmountUserRequestedMS());
                break;
        }
    }


    /**
     * Returns the watched percentage
     * @param videoSession the session
     * @return the watched percentage
     */
    private int getWatchedPercentage(final VideoSession videoSession) {
        // Converts the watched seconds to ms so both values share a unit before dividing by the
        // total duration that progress events set.
        return getCurrentWatchedPercentage(videoSession.getDurationWatchedSecs() * 1000L, videoSession.getTotalDurationMs());
    }

    /**
     * A zero duration yields 0 instead of a division by zero. Example: 45,000 / 120,000 × 100 =
     * 37.5, which rounds to 38. The result can exceed 100 when the watched time is longer than the
     * duration.
     */
    private int getCurrentWatchedPercentage(final long watchTimeMillis, final long videoDurationMillis) {
        if(videoDurationMillis == 0) {
            return 0;
        }
        return (int) Math.round(((double) watchTimeMillis /
                (double) videoDurationMillis) * 100);
    }

    /**
     * Serializes each segment's JSON into a seg array. Null or empty input returns an empty string
     * and leaves the field untouched. Both callers pass the segmentInfos field, and the field is
     * the list that gets reset.
     */
    private String getAndResetSegmentInfos(final List<SegmentInfo> segmentInfos) {
        if (CollectionUtil.isNullOrEmpty(segmentInfos)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray segmentInfoListArray = new JSONArray();
        for (SegmentInfo segmentInfo : segmentInfos) {
            segmentInfoListArray.put(segmentInfo.toJSON());
        }
        try {
            jsonObject.put("seg", segmentInfoListArray);
        } catch (JSONException e) {
            // On a JSON failure null is returned and the list is not reset, so the same segments
            // are sent again with the next progress beacon.
            return null;
        }
        //If segmentInfos are not null, reset them to empty.
        this.segmentInfos = new ArrayList<>();
        // Produces a single object with the seg key holding the array, for example {"seg":[...]}.
        return jsonObject.toString();
    }

    /**
     * The rules to send progress
     * 0-10 second: 10
     * 10+: every 30 secs
     * @param videoSession the session
     * @return long
     */
    private long getProgressIntervalByPlayer(final VideoSession videoSession) {
        // Up to 10 watched seconds the mark is 10. After that it is the next multiple of 30 at or
        // above the watched seconds. Examples: 31 gives (1+1)×30 = 60, and 60 gives exactly 60.
        // onEvent fires only when the result equals the watched seconds.
        if (videoSession.getDurationWatchedSecs() <= VIDEO_PROGRESS_FIRST_BEACON) {
            return VIDEO_PROGRESS_FIRST_BEACON;
        }
        //if already multiple of 30, then valid anyhow
        return (videoSession.getDurationWatchedSecs() % VIDEO_PROGRESS_STANDARD_BEACON == 0) ?
                (videoSession.getDurationWatchedSecs() / VIDEO_PROGRESS_STANDARD_BEACON) * VIDEO_PROGRESS_STANDARD_BEACON :
                (videoSession.getDurationWatchedSecs() / VIDEO_PROGRESS_STANDARD_BEACON + 1) * VIDEO_PROGRESS_STANDARD_BEACON;
    }

}
