/*
 * Turns video player activity into analytics events and hands them to an analytics library on a
 * Handler. Each public log method writes that event's fields into a ParamBuilder, either passed in
 * or obtained from a DefaultVideoParamProvider, and then calls logEvent. Most of them also set
 * V_SEC to "pb" for playback events or "ctrl" for control taps. logEvent posts a Runnable that
 * builds the parameters later, when it runs. The built EnumToStringMap shows enum params under
 * their short wire keys, followed by any free-form extra keys, and is logged with 100 percent
 * sampling. Some methods also record an event name in a field that getOMEventName reads back.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.dratemex.mobile.client.android.analytics.OathAdAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAnalyticsEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each instance holds the config and a Handler created when the instance is constructed. The
 * no-argument Handler constructor binds to the current thread's Looper, so the constructing thread
 * must have one, and every posted event runs on that thread.
 */
public class SnoopyManager {

    private static final String TAG = SnoopyManager.class.getSimpleName();

    /**
     * These are sent as the VALUE of a display-mode toggle: logDisplayModeWindowed sends "0" and
     * logDisplayModeFull sends "1".
     */
    static final String WINDOW_VALUE_STRING = "0";
    static final String FULL_VALUE_STRING = "1";

    public static final String META_SRC_TYPE_CARMOT = "carmot";
    public static final String META_SRC_TYPE_RAW_URL = "rawurl";

    public static final String PLAYER_RENDERER_TYPE_VALUE = "exoplayer2";
    public static final String PLAYER_TYPE_VSDK = "vsdk-android";
    public static final String PLAYER_LOCATION_VALUE = "app";

    // Event tag value
    public static final String EVENT_TAG_VALUE = "V";

    public static final int SAMPLE_VIDEO_PROGRESS = 100;
    public static final int SAMPLE_NONE = -1;

    /**
     * Optional event parameters and their keys.
     */
    public enum Params {
        /**
         * EnumMap iterates in declaration order, so logged params come out in the order listed
         * here. Reordering these constants changes the output order but not the content.
         */
        LOAD_TIME("ffdt"),
        PROVIDER_ID("v_provid"),
        VIDEO_TITLE("title"),
        V_SEC("V_sec"),
        DISPLAY_MODE("disp"),
        DURATION_WATCHED("dur"),
        DURATION_WATCHED_SINCE_LAST_EVENT("dur_d"),
        AUTOPLAY_LATENCY("apl"),
        USER_CLICK_LATENCY("ucl"),
        HLS_PRE("hlspre"),
        RESUMED("rsm"),
        PLAYBACK_POSITION("play_pos"),
        WATCHED_PERCENT("watchpct"),
        STALL_TIME("stall_t"),
        ERROR("error"),
        ERROR_TYPE("err_type"),
        VALUE("value"),
        VALUE_E("value_e"),
        BUFFERING_INFO("buff_info"),
        RENDERER_CREATION_TIME("trcreate"),
        PLAYER_INIT_TIME("tinit"),
        PLAYER_CONSTRUCTION_TIME("consl"),
        METADATA_FETCH_TIME("tmeta_call"),
        URL("url"),
        LATENCY("latency"),
        HTTP_CODE("http_code"),
        RESP_LEN("resp_len"),
        INSTRUMENT("instrument"),
        INFO("info"),
        PLAYER_RENDERER_TYPE("prt"),
        PLAYER_TYPE("pltype"),
        AUTOPLAY("auto"),
        CDN("cdn"),
        STREAM_TYPE("st"),
        OBSERVED_BITRATE("ob"),
        INDICATED_BITRATE("bit"),
        MAX_ALLOWED_BITRATE("mab"),
        SITE("site"),
        PLAYER_VERSION("pver"),
        EXO_VERSION("exo_ver"),
        PLAYER_SESSION("pls"),
        VIDEO_SESSION("vs"),
        VIDEO_LENGTH("vlng"),
        VIDEO_ID("pstaid"),
        VIDEO_TYPE("type"),
        RANDOM("t"),
        SPACE_ID("s"),
        META_SRC("metasrc"),
        LMS_ID("lms_id"),
        PSZ("psz"),
        LBL("lbl"),
        SYND("synd"),
        SND("snd"),
        PLAYER_LOCATION("loc"),
        CONTINUOUS_PLAY_COUNT("cont"),
        CLOSED_CAPTION_SETTING("ccap"),
        CLOSED_CAPTION_AVAILABLE("ccav"),
        RC_MODE("rcmode"),
        MM_ACTIVITY_ID("mm_activity_id"),
        DRM("drm"),
        DRM_TYPE("drmsys"),
        ERROR_CODE("ecode"),
        ERROR_STRING("estring"),
        EXPERIENCE_NAME("expn"),
        EXPERIENCE_MODE("expm"),
        EXPERIENCE_TYPE("expt"),
        EVENT_TAG_KEY("_V"),
        PLAYLIST_ID("pl_uuid"),
        PLAYLIST_INTR("pl_intr"),
        ATLAS_MARKER("am"),
        LIGHTRAY_CLIENT_VERSION("lr_ver"),
        LIGHTRAY_SDK_VERSION("lr_sdk"),
        LIGHTRAY_AVAILABLE("lr_avl"),
        LIGHTRAY_INFO("lr_info"),
        LIGHTRAY_ERROR("tcp_fbr"),
        BCKT("bckt"),
        ADS_SDK("ads_sdk"),
        NET_CALL_INST_ENABLED("net_call_inst"),
        NETWORK_CALL("net_call"),
        R_ID("_rid"),
        PA_ID("paid"),
        MANIFEST_LATENCY("thls_plist"),
        SELL_PERSONAL_INFORMATION("spi");

        /**
         * This short key, not the constant's name, becomes the map key that EnumToStringMap.getKey
         * reports to the analytics library.
         */
        public final String key;

        Params(String key) {
            this.key = key;
        }
    }

    /**
     * Defining sampling percentages
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SamplingPercentages {
    }

    public static final int MIN_VIDEO_WATCHED_SECS = 3;

    // Logging direct event thus using a hardcoded 100 percent sampling
    private static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;

    public static final String WINDOW = "window";
    public static final String FULL = "full";
    public static final String CTRL = "ctrl";

    public static final String PB = "pb";

    /**
     * Set only by logVideoStalled, logVideoIncomplete, logVolumeChange and logOMSDKAdEvent, and
     * never cleared. getOMEventName can therefore return the name of an earlier event after other
     * events have been logged.
     */
    private String eventName;

    /**
     * Gathers one event's params: typed ones in an EnumMap, and free-form string-keyed ones in
     * extraParams, which stays null until an extra param is first added.
     */
    public static final class ParamBuilder {
        private final EnumMap<Params, Object> params;
        private Map<String, Object> extraParams;

        private ParamBuilder() {
            params = new EnumMap<>(Params.class);
        }

        /**
         * The enum params are copied into a new EnumMap, but the extraParams reference is carried
         * over as is rather than copied.
         */
        private ParamBuilder(ParamBuilder paramsBuilder) {
            params = new EnumMap<>(paramsBuilder.params);
            extraParams = paramsBuilder.extraParams;
        }

        public static ParamBuilder newInstance() {
            return new ParamBuilder();
        }

        public static ParamBuilder newInstance(ParamBuilder source) {
            return new ParamBuilder(source);
        }

        /**
         * A null value is ignored, so it leaves any earlier value for that key in place; a
         * non-null value overwrites it. For example, setting V_SEC to "pb" and then to null still
         * logs "pb". Primitive arguments autobox and so are never null.
         */
        public final ParamBuilder withParam(Params param, Object value) {
            if (value != null) {
                this.params.put(param, value);
            }
            return this;
        }

        /**
         * A null or empty map is ignored. Otherwise every entry is put in, replacing existing
         * values for the same keys.
         */
        public final ParamBuilder withParams(EnumMap<Params, Object> newParams) {
            if (newParams != null && !newParams.isEmpty()) {
                this.params.putAll(newParams);
            }
            return this;
        }

        /**
         * The lazily created TreeMap keeps extra keys sorted, so adding "b" and then "a" iterates
         * as "a", "b". Null values are skipped, as in withParam.
         */
        public final ParamBuilder withExtraParam(String extraParam, Object value) {
            if (value != null) {
                if (extraParams == null) {
                    extraParams = new TreeMap<>();
                }
                extraParams.put(extraParam, value);
            }
            return this;
        }

        /**
         * When no extra map exists yet, the given map object itself is adopted, so later
         * withExtraParam calls put into that caller's map. When one exists, the given entries are
         * copied into it.
         */
        public final ParamBuilder withExtraParams(Map<String, Object> newExtraParams) {
            if (newExtraParams != null) {
                if (this.extraParams != null) {
                    this.extraParams.putAll(newExtraParams);
                } else {
                    this.extraParams = newExtraParams;
                }
            }
            return this;
        }

        /**
         * Returns a view over the builder's own maps rather than a copy, so changes made to the
         * builder before the map is read are visible in it.
         */
        public final Map<String, Object> build() {
            if (extraParams != null) {
                return new EnumToStringMap(params, extraParams);
            }
            return new EnumToStringMap(params);
        }
    }

    /* Logging default params */
    public interface DefaultVideoParamProvider {
        /**
         * The provider-based log methods call this once per event and then add that event's fields
         * to the builder it returns.
         */
        ParamBuilder getDefaultParams();
    }

    /**
     * Read only inside the posted Runnable, so hostName() is taken when the event runs, not when
     * it is requested.
     */
    private OathVideoAnalyticsConfig config;

    // All events are posted through this handler
    private Handler mHandler = new Handler();

    public SnoopyManager(OathVideoAnalyticsConfig config) {
        this.config = config;
    }

    /**
     * Produces an empty map keyed by Params, suitable for passing to ParamBuilder.withParams.
     */
    public static EnumMap<Params, Object> newParams() {
        return new EnumMap<>(Params.class);
    }

    /**
     * Like the other builder-taking methods, this writes into the caller's builder in place. A
     * builder reused for a later event still carries these values unless they are overwritten.
     */
    public void logVideoRequested(ParamBuilder defaultParams) {
        Log.d(TAG, "Video requested");
        defaultParams.withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_REQUESTED, defaultParams);
    }

    /**
     * playerInitTime autoboxes and so is always added under "tinit".
     */
    public void logVideoPlayerInit(ParamBuilder defaultParams, long playerInitTime) {
        defaultParams.withParam(Params.V_SEC, PB).withParam(Params.PLAYER_INIT_TIME, playerInitTime);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAYER_INITIALIZED, defaultParams);
    }

    /**
     * latency and httpCode are primitives and so are always present. A null url, respLen or
     * instrument is simply left out of the event.
     */
    public void logVideoApiRequest(ParamBuilder defaultParams, String url, long latency,
            int httpCode, String respLen, String instrument) {
        defaultParams.withParam(Params.V_SEC, PB)
                .withParam(Params.URL, url)
                .withParam(Params.LATENCY, latency)
                .withParam(Params.HTTP_CODE, httpCode)
                .withParam(Params.RESP_LEN, respLen)
                .withParam(Params.INSTRUMENT, instrument);
        logEvent(OathVideoAnalyticsEvent.VIDEO_API_CALL, defaultParams);
    }

    /**
     * videoFFDuration is logged under LOAD_TIME ("ffdt"), and manifestLatency under
     * MANIFEST_LATENCY ("thls_plist"). A null displayMode, lightrayInfo or lightrayError is left
     * out of the event.
     */
    public void logVideoStarted(
            ParamBuilder paramBuilder, long playerConstructionTime, long videoFFDuration,
            long fetchMetadataTime, long rendererTime, long autoPlayLatency,
            long clickToPlayLatency, String displayMode, long duration, boolean resumed,
            int hlsPlist, String lightrayInfo, String lightrayError, long manifestLatency) {
        Log.d(TAG, "Video started");
        // Both callers pass "the play position is 0" as resumed, so rsm is its negation.
        paramBuilder.withParam(Params.V_SEC, PB)
                .withParam(Params.DISPLAY_MODE, displayMode)
                .withParam(Params.DURATION_WATCHED, duration)
                .withParam(Params.PLAYER_CONSTRUCTION_TIME, playerConstructionTime)
                .withParam(Params.LOAD_TIME, videoFFDuration)
                .withParam(Params.METADATA_FETCH_TIME, fetchMetadataTime)
                .withParam(Params.RENDERER_CREATION_TIME, rendererTime)
                .withParam(Params.AUTOPLAY_LATENCY, autoPlayLatency)
                .withParam(Params.USER_CLICK_LATENCY, clickToPlayLatency)
                .withParam(Params.RESUMED, !resumed)
                .withParam(Params.HLS_PRE, hlsPlist)
                .withParam(Params.LIGHTRAY_INFO, lightrayInfo)
                .withParam(Params.LIGHTRAY_ERROR, lightrayError)
                .withParam(Params.MANIFEST_LATENCY, manifestLatency);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STARTED, paramBuilder);
    }

    /**
     * The stall duration goes in VALUE. The event name is recorded before posting, so
     * getOMEventName returns it at once even though the event itself is logged later on the
     * handler thread.
     */
    public void logVideoStalled(ParamBuilder defaultParams, long playbackPosition,
            long stallDuration, long totalDurationWatched) {
        defaultParams.withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.VALUE, stallDuration)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.V_SEC, PB);
        setOMEventName(OathVideoAnalyticsEvent.VIDEO_STALLED.toString());
        logEvent(OathVideoAnalyticsEvent.VIDEO_STALLED, defaultParams);
    }

    /**
     * The stall time is logged under PLAYBACK_POSITION ("play_pos") and the total stall duration
     * under VALUE. Unlike logVideoStalled, this method leaves the recorded event name unchanged.
     */
    public void logVideoStalledBeforeFirstFrame(ParamBuilder defaultParams,
            long stallTime, long totalStallDuration, long totalDurationWatched) {
        defaultParams.withParam(Params.PLAYBACK_POSITION, stallTime)
                .withParam(Params.VALUE, totalStallDuration)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STALLED_BEFORE_FIRST_FRAME, defaultParams);
    }

    /**
     * The new bitrate is logged as VALUE and the old one as VALUE_E, so a change from 800000 to
     * 1200000 sends value=1200000 and value_e=800000.
     */
    public void logBitRateChanged(ParamBuilder defaultParams, long newBitrate,
            long oldBitrate, long playbackPosition, long totalDurationWatched) {
        defaultParams.withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.VALUE, newBitrate)
                .withParam(Params.VALUE_E, oldBitrate)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_BIT_RATE_CHANGED, defaultParams);
    }

    /**
     * durationWatchedSinceLastEvent is computed by the caller; this method only passes it through
     * as "dur_d".
     */
    public void logVideoProgress(ParamBuilder defaultParams, long duration, String bufferingInfo,
            long durationWatchedSinceLastEvent, String lightrayInfo, long playbackPosition) {
        defaultParams.withParam(Params.DURATION_WATCHED, duration)
                .withParam(Params.BUFFERING_INFO, bufferingInfo)
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT,
                        durationWatchedSinceLastEvent)
                .withParam(Params.LIGHTRAY_INFO, lightrayInfo)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PROGRESS, defaultParams);
    }

    /**
     * Sends both the total watched time ("dur") and the watched time since the previous event
     * ("dur_d").
     */
    public void logVideoViewed(
            ParamBuilder paramBuilder, long totalDurationWatched,
            long totalDurationWatchedSinceLastEvent) {
        paramBuilder.withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT,
                        totalDurationWatchedSinceLastEvent);
        logEvent(OathVideoAnalyticsEvent.VIDEO_VIEW, paramBuilder);
    }

    /**
     * Carries the same fields as logVideoIncomplete. The two differ only in the event type and in
     * that only the incomplete path records the event name.
     */
    public void logVideoCompleted(ParamBuilder paramBuilder, long totalLoadDuration,
            long totalStallDuration, int watchedPercent, long totalDurationWatched,
            long totalDurationWatchedSinceLastEvent) {
        paramBuilder.withParam(Params.LOAD_TIME, totalLoadDuration).withParam(Params.STALL_TIME,
                totalStallDuration).withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.WATCHED_PERCENT, watchedPercent)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT,
                        totalDurationWatchedSinceLastEvent);
        logEvent(OathVideoAnalyticsEvent.VIDEO_COMPLETED, paramBuilder);
    }

    /**
     * Records VIDEO_INCOMPLETE as the current event name before posting.
     */
    public void logVideoIncomplete(ParamBuilder paramBuilder, long totalLoadDuration,
            long totalStallDuration, int watchedPercent, long totalDurationWatched,
            long totalDurationWatchedSinceLastEvent) {
        paramBuilder.withParam(Params.LOAD_TIME, totalLoadDuration).withParam(Params.STALL_TIME,
                totalStallDuration).withParam(Params.V_SEC, PB)
                .withParam(Params.WATCHED_PERCENT, watchedPercent)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT,
                        totalDurationWatchedSinceLastEvent);

        setOMEventName(OathVideoAnalyticsEvent.VIDEO_INCOMPLETE.toString());
        logEvent(OathVideoAnalyticsEvent.VIDEO_INCOMPLETE, paramBuilder);
    }

    /**
     * The error is written to the local log at once, while the analytics event is sent later
     * through the handler. The renderer type comes from the argument here rather than from
     * PLAYER_RENDERER_TYPE_VALUE.
     */
    public void logError(
            ParamBuilder paramBuilder, String errorCode, String errorString,
            long durationWatched, long playbackPosition, String playerRenderer) {
        com.yahoo.mobile.client.share.logging.Log.error(TAG, "Logging ERROR: errorCode=" + errorCode
                + " errorString=" + errorString);
        paramBuilder
                .withParam(Params.ERROR_CODE, errorCode)
                .withParam(Params.ERROR_STRING, errorString)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.PLAYER_RENDERER_TYPE, playerRenderer)
                .withParam(Params.V_SEC, PB);

        logEvent(OathVideoAnalyticsEvent.VIDEO_ERROR, paramBuilder);
    }

    /**
     * Logs a WARN event.
     */
    public void logWarn(
            final ParamBuilder defaultParams,
            final String ecode,
            final String estring) {
        // Uses the same ecode and estring keys as logError and logInfo; only the event type
        // differs.
        com.yahoo.mobile.client.share.logging.Log.error(TAG, "Logging WARN: ecode=" + ecode + " estring=" + estring);
        defaultParams.withParam(Params.ERROR_CODE, ecode)
                .withParam(Params.ERROR_STRING, estring)
                .withParam(Params.V_SEC, PB);

        logEvent(OathVideoAnalyticsEvent.VIDEO_WARN, defaultParams);
    }

    /**
     * Logs an INFO event.
     */
    public void logInfo(
            final ParamBuilder defaultParams,
            final String ecode,
            final String estring) {
        // Carries the same fields as logWarn, under the VIDEO_INFO event type.
        com.yahoo.mobile.client.share.logging.Log.error(TAG, "Logging INFO: ecode=" + ecode + " estring=" + estring);
        defaultParams.withParam(Params.ERROR_CODE, ecode)
                .withParam(Params.ERROR_STRING, estring)
                .withParam(Params.V_SEC, PB);

        logEvent(OathVideoAnalyticsEvent.VIDEO_INFO, defaultParams);
    }

    /**
     * This and the other "ctrl" events are logged with the user-interaction flag set to true,
     * whereas playback events pass false.
     */
    public void logPlayPauseTap(
            ParamBuilder defaultParams, String playState, long playbackPosition,
            long totalDurationWatched) {
        defaultParams.withParam(Params.VALUE, playState)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAY_PAUSE_TAP, true, defaultParams);
    }

    /**
     * The seek position goes under LOAD_TIME ("ffdt"), the old position under VALUE and the new
     * position under VALUE_E.
     */
    public void logPlaybackScrub(ParamBuilder defaultParams, long seekPos,
            long oldPosition, long newPosition, long totalDurationWatched) {
        defaultParams.withParam(Params.LOAD_TIME, seekPos).withParam(Params.VALUE, oldPosition)
                .withParam(Params.VALUE_E, newPosition)
                .withParam(Params.DURATION_WATCHED, totalDurationWatched)
                .withParam(Params.V_SEC, CTRL);

        logEvent(OathVideoAnalyticsEvent.PLAYBACK_SCRUB, true, defaultParams);
    }

    /**
     * Unlike logPlaybackScrub, the seek position here is logged under VALUE.
     */
    public void logPlaybackSkip(ParamBuilder defaultParams, long seekPos) {
        defaultParams.withParam(Params.VALUE, seekPos).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYBACK_SKIP, true, defaultParams);
    }

    /**
     * V_SEC is not set here, so the event carries whatever V_SEC the builder already held, or
     * none. It is logged as a non-user-interaction event.
     */
    public void logNetworkInfo(ParamBuilder paramBuilder, String networkCallInfo) {
        paramBuilder.withParam(Params.NETWORK_CALL, networkCallInfo);

        logEvent(OathVideoAnalyticsEvent.VIDEO_NETWORK_CALL_INFO, paramBuilder);
    }

    /**
     * Muting sends "0" and unmuting sends "1" as VALUE.
     */
    public void logVolumeTap(ParamBuilder defaultParams, boolean mute, long playbackPosition) {
        defaultParams.withParam(Params.VALUE, (mute ? "0" : "1"))
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.VOLUME_TAP, true, defaultParams);
    }

    /**
     * Both volumes are passed through as strings. The event name is recorded before posting.
     */
    public void logVolumeChange(
            ParamBuilder paramBuilder, String volume, String oldVolume,
            long playbackPosition) {
        paramBuilder.withParam(Params.VALUE, volume)
                .withParam(Params.VALUE_E, oldVolume)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        setOMEventName(OathVideoAnalyticsEvent.VOLUME_CHANGE.toString());
        logEvent(OathVideoAnalyticsEvent.VOLUME_CHANGE, true, paramBuilder);
    }

    /**
     * hidden=true sends "0", and hidden=false sends "1".
     */
    public void logChromeToggle(ParamBuilder defaultParams, boolean hidden, long playbackPosition) {
        defaultParams.withParam(Params.VALUE, (hidden ? "0" : "1"))
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.CHROME_TOGGLE, true, defaultParams);
    }

    /**
     * VALUE holds the Boolean itself, not the "0"/"1" strings that the volume and chrome toggles
     * send.
     */
    public void logCaptionsToggle(ParamBuilder defaultParams, boolean enabled,
            long playbackPosition) {
        defaultParams.withParam(Params.VALUE, enabled).withParam(Params.PLAYBACK_POSITION,
                playbackPosition).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.CAPTIONS_BUTTON_TAP, true, defaultParams);
    }

    /**
     * A fresh builder is taken from the provider for each call, and only V_SEC is added.
     */
    public void logPlaylistScroll(DefaultVideoParamProvider defaultParams) {
        ParamBuilder paramBuilder = defaultParams.getDefaultParams().withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYLIST_SCROLL, true, paramBuilder);
    }

    /**
     * The playback position and a "ctrl" section are added to the provider's default params.
     */
    public void logAdClick(
            DefaultVideoParamProvider defaultParamsProvider,
            long playbackPosition) {
        ParamBuilder paramBuilder =
                defaultParamsProvider.getDefaultParams()
                        .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                        .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.AD_CLICK, true, paramBuilder);
    }

    /**
     * Shared body of logDisplayModeFull and logDisplayModeWindowed, which differ only in the VALUE
     * string they pass.
     */
    private void logDisplayModeToggle(DefaultVideoParamProvider defaultParams, long playbackPosition, String displayModeValue) {
        ParamBuilder paramBuilder =
                defaultParams.getDefaultParams().withParam(Params.VALUE, displayModeValue)
                        .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                        .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.DISPLAY_MODE_TOGGLE, true, paramBuilder);
    }

    public void logDisplayModeFull(DefaultVideoParamProvider defaultParams, long playbackPosition) {
        logDisplayModeToggle(defaultParams, playbackPosition, FULL_VALUE_STRING);
    }

    public void logDisplayModeWindowed(DefaultVideoParamProvider defaultParams, long playbackPosition) {
        logDisplayModeToggle(defaultParams, playbackPosition, WINDOW_VALUE_STRING);
    }

    /**
     * value and value_e are stored under VALUE and VALUE_E exactly as given.
     */
    public void logAudioStreamChanged(
            DefaultVideoParamProvider defaultParams, long playbackPosition,
            String value, String value_e) {
        ParamBuilder paramBuilder = defaultParams.getDefaultParams()
                .withParam(Params.VALUE, value)
                .withParam(Params.VALUE_E, value_e)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.AUDIO_STREAM_LANGUAGE_CHANGE, true, paramBuilder);
    }

    /**
     * The connection state goes in VALUE as a Boolean, and the event type is CAST_TAP.
     */
    public void logCastConnectionStateChanged(
            DefaultVideoParamProvider defaultParams, boolean connected,
            long playbackPosition) {
        ParamBuilder paramBuilder = defaultParams.getDefaultParams()
                .withParam(Params.V_SEC, CTRL)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.VALUE, connected);
        logEvent(OathVideoAnalyticsEvent.CAST_TAP, true, paramBuilder);
    }
    /**
     * Reads the event name from the map entry keyed by OM_KEY_EVENT, records it and logs the event
     * under that raw name. Every other entry becomes an extra param. The caller's map is changed:
     * the name entry is removed from it.
     */
    public void logOMSDKAdEvent(Map<String, String> event,
                                ParamBuilder defaultParams, boolean isUserInteraction) {
        String key = event.get(OathAdAnalytics.OM_KEY_EVENT.toString());
        setOMEventName(key);

        //add params from event to analytics event
        for (Iterator<Map.Entry<String, String>> it = event.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().equals(OathAdAnalytics.OM_KEY_EVENT.toString())) {
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct event.remove would cause during iteration.
                it.remove();
            } else {
                // These go into the builder's sorted TreeMap, unless withExtraParams has already
                // installed another map.
                defaultParams.withExtraParam(entry.getKey(), entry.getValue());
            }
        }

        logEvent(key, isUserInteraction, defaultParams);
    }

    /**
     * Overwrites any earlier name; the field is not tied to any one event.
     */
    private void setOMEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getOMEventName() {
        return this.eventName;
    }

    /**
     * Event types logged through this overload are marked as not caused by user interaction.
     */
    private void logEvent(OathVideoAnalyticsEvent event, ParamBuilder paramBuilder) {
        logEvent(event, false, paramBuilder);
    }

    /**
     * The event type's toString() becomes the event name string handed to the analytics library.
     */
    private void logEvent(OathVideoAnalyticsEvent event, boolean isFromUserInteraction,
            ParamBuilder paramsBuilder) {
        logEvent(event.toString(), isFromUserInteraction, paramsBuilder);
    }

    private void logEvent(final String event, final boolean isFromUserInteraction,
            final ParamBuilder paramsBuilder) {
        // Posting makes each log call return before the event is recorded. Because build() runs
        // inside run(), builder changes made after this call but before the Runnable executes
        // still appear in the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The host name, the interaction flag and the built params are combined into the
                // library's parameter map at the time the Runnable runs.
                final EventParamMap eventParamMap = EventParamMap.withDefaults()
                        .hostName(config.hostName())
                        .userInteraction(isFromUserInteraction)
                        .customParams(paramsBuilder.build());

                // Sampling is fixed at 100 percent, so sampling never drops an event logged here.
                OathAnalytics.logDirectEvent(event, eventParamMap, LOG_DIRECT_SAMPLING_PERCENTAGE);
            }
        });
    }

    /**
     * A read-through map that shows the Params keys by their string keys without copying either
     * backing map.
     */
    static class EnumToStringMap extends AbstractMap<String, Object> {

        final EnumMap<Params, Object> params;

        final Map<String, Object> extraParams;

        EnumToStringMap(EnumMap<Params, Object> params) {
            this.params = params;
            this.extraParams = null;
        }

        EnumToStringMap(EnumMap<Params, Object> params, Map<String, Object> extraParams) {
            this.params = params;
            this.extraParams = extraParams;
        }

        /**
         * A new set view is created on each call. AbstractMap's get and containsKey scan this set,
         * so when a key exists both as an enum key and as an extra key, the enum entry is found
         * first.
         */
        @Override
        public Set<Entry<String, Object>> entrySet() {
            return new AbstractSet<Entry<String, Object>>() {
                @Override
                public Iterator<Entry<String, Object>> iterator() {
                    return new Iterator<Entry<String, Object>>() {
                        // Each iterator() call starts fresh iterators over both backing maps.
                        final Iterator<Entry<Params, Object>> iter = params.entrySet().iterator();
                        final Iterator<Entry<String, Object>> extraIter = extraParams == null ? null
                                : extraParams.entrySet().iterator();

                        @Override
                        public boolean hasNext() {
                            // Enum entries come first; the extra entries are reached only after
                            // every enum entry has been returned.
                            return iter.hasNext() ||
                                    extraIter != null && extraIter.hasNext();
                        }

                        @Override
                        public Entry<String, Object> next() {
                            // Enum entries are wrapped so their keys read as strings. For example,
                            // DURATION_WATCHED is returned with the key "dur".
                            if (iter.hasNext()) {
                                final Entry<Params, Object> entry = iter.next();
                                return new Entry<String, Object>() {
                                    @Override
                                    public String getKey() {
                                        return entry.getKey().key;
                                    }

                                    @Override
                                    public Object getValue() {
                                        return entry.getValue();
                                    }

                                    @Override
                                    public Object setValue(Object value) {
                                        // Writes through to the underlying EnumMap entry and
                                        // returns the previous value.
                                        Object old = entry.getValue();
                                        entry.setValue(value);
                                        return old;
                                    }
                                };
                            } else if (extraIter != null) {
                                // Once the extra entries are exhausted, the backing iterator
                                // throws NoSuchElementException itself.
                                return extraIter.next();
                            } else {
                                throw new NoSuchElementException();
                            }
                        }

                        @Override
                        public void remove() {
                            iter.remove();
                        }
                    };
                }

                @Override
                public int size() {
                    // The two sizes are added without merging, so a key present in both maps is
                    // counted twice.
                    return params.size() + (extraParams == null ? 0 : extraParams.size());
                }
            };
        }
    }

    /**
     * Builds a new HashMap, so the result keeps none of the source's iteration order.
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> map) {
        Map<String, String> stringMap = new HashMap<>();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value becomes its toString(): a Long 1500 becomes "1500" and a Boolean true
            // becomes "true".
            stringMap.put(entry.getKey(), entry.getValue().toString());
        }

        return stringMap;
    }

    /**
     * Returns the Snoopy space ID of the host application.
     *
     * @return Snoopy space ID
     */
    public String getSpaceId() {
        // TextUtils.isEmpty treats null as empty, so callers get an empty string instead of null.
        String spaceID = OathAnalytics.applicationSpaceId();
        return TextUtils.isEmpty(spaceID) ? "" : spaceID;
    }

}
