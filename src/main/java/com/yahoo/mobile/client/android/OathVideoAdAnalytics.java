/*
 * Turns each player telemetry event into an analytics log call through SnoopyManager. Every event
 * starts a fresh parameter builder with fixed player defaults plus the video and player session
 * ids, then a switch on the event type adds event-specific values and calls the matching log
 * method. For volume, incomplete and stall events, a factory picks a helper from the event's
 * source type that prepares the builder from the session before logging. The latest session and
 * builder stay in fields between calls, and any exception is caught so a bad event is dropped
 * instead of reaching the caller.
 */
package com.yahoo.mobile.client.android;

import android.util.Log;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEventForOMEvent;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import java.security.SecureRandom;

public class OathVideoAdAnalytics implements TelemetryListener {

    /**
     * Supplies the app name for every event and is passed to the SnoopyManager built in the
     * constructor.
     */
    private final OathVideoAnalyticsConfig oathVideoAnalyticsConfig;
    private static final String TAG = OathVideoAdAnalytics.class.getSimpleName();
    /**
     * Replaced on each onEvent call, so it only ever holds the parameters of the most recent
     * event.
     */
    private SnoopyManager.ParamBuilder commonParamBuilder;
    private SnoopyManager mSnoopyManager;
    private VideoSession videoSession;
    private long adTotalDuration;
    /**
     * One shared generator for all instances; it fills the random parameter of every event.
     */
    private static final SecureRandom M_RANDOM = new SecureRandom();

    public OathVideoAdAnalytics(final OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        mSnoopyManager = new SnoopyManager(oathVideoAnalyticsConfig);
        this.oathVideoAnalyticsConfig = oathVideoAnalyticsConfig;
    }

    @Override
    public void onEvent(final TelemetryEvent telemetryEvent) {
        try {
            // A new builder per event keeps parameters from the previous event out of this one,
            // and it has to exist before the defaults below are written into the field.
            commonParamBuilder = SnoopyManager.ParamBuilder.newInstance();
            setDefaultParamsWithHardcodedValues(oathVideoAnalyticsConfig);

            videoSession = telemetryEvent.getVideoSession();
            commonParamBuilder.withParam(SnoopyManager.Params.VIDEO_SESSION, telemetryEvent.getVideoSession().getVideoSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_SESSION, telemetryEvent.getPlayerSession().getPlayerSessionId());
            // Session parameters are already set at this point, but an unrecognised type string
            // yields null and the event is ignored without logging.
            TelemetryEventType type = TelemetryEventType.fromString(telemetryEvent.type());
            if (type == null) return;
            switch (type) {
                case OM_AD_EVENT:
                    OMAdTelemetryEvent omAdTelemetryEvent = (OMAdTelemetryEvent) telemetryEvent;
                    // The OM event is stored on the session before the param helpers receive that
                    // session.
                    videoSession.setOMAdtelemetryEvent(omAdTelemetryEvent);
                    EventParamAnalytics iOMAdEventParams = EventParamAnalyticsFactory.getTypeToBuildEventParams(TelemetryEventType.OM_AD_EVENT);
                    if (iOMAdEventParams != null) {
                        iOMAdEventParams.buildAnalyticsEventParams(omAdTelemetryEvent, commonParamBuilder, videoSession);
                        iOMAdEventParams.buildStickyParameters(commonParamBuilder, videoSession);
                        // The ad duration is recorded only when a helper exists, while the log
                        // call below runs in either case.
                        videoSession.setAdTotalDuration(omAdTelemetryEvent.getAdDuration());
                    }
                    mSnoopyManager.logOMSDKAdEvent(omAdTelemetryEvent.getOmEventParams(), commonParamBuilder, false);
                    break;
                case PLAYER_SIZE_AVAILABLE:
                    PlayerSizeAvailableEvent sizeAvailableEvent = (PlayerSizeAvailableEvent) telemetryEvent;
                    // Height comes first, so height 720 and width 1280 give "720x1280"; this
                    // branch only sets the builder and makes no log call.
                    commonParamBuilder.withParam(SnoopyManager.Params.PSZ, sizeAvailableEvent.getHeight() + "x" + sizeAvailableEvent.getWidth());
                    break;
                case VOLUME_CHANGE_OM:
                    VolumeChangedEventForOMEvent volumeChangedEvent = (VolumeChangedEventForOMEvent) telemetryEvent;
                    VideoAdCommonEventsLogging videoAdCommonEventsLoggingVolumeChange =
                            VideoAdCommonEventsLoggingFactory.getEventType(volumeChangedEvent.getSrcEventType());
                    if (videoAdCommonEventsLoggingVolumeChange != null) {
                        videoAdCommonEventsLoggingVolumeChange.prepareToLogEvent(videoSession, commonParamBuilder);
                        // Volumes are sent as Float.toString text, so 0.5f becomes "0.5".
                        mSnoopyManager.logVolumeChange(commonParamBuilder, Float.toString(volumeChangedEvent.getVolumeBegin()),
                                Float.toString(volumeChangedEvent.getVolumeEnd()), volumeChangedEvent.getCurrentPositionMs());
                    }
                    break;
                case VIDEO_INCOMPLETE:
                    VideoIncompleteEvent videoIncompleteEvent = (VideoIncompleteEvent) telemetryEvent;
                    VideoAdCommonEventsLogging videoAdCommonEventsLoggingIncomplete = VideoAdCommonEventsLoggingFactory.getEventType(videoIncompleteEvent.getSrcEventType());
                    if (videoAdCommonEventsLoggingIncomplete != null) {
                        videoAdCommonEventsLoggingIncomplete.prepareToLogEvent(videoSession, commonParamBuilder);
                        // The session's total stall time is cast from long to int before logging.
                        mSnoopyManager.logVideoIncomplete(commonParamBuilder, 0L, (int) videoSession.getTotalStallTimeMs(),
                                getAdWatchedPercentage(videoSession), videoSession.getAdWatchedDurationSecs(), videoSession.getAdDurationWatchedSinceLastEvent());
                    }
                    break;
                case VIDEO_STALLED:
                    VideoStalledEvent videoStalledEvent = (VideoStalledEvent) telemetryEvent;
                    VideoAdCommonEventsLogging videoAdCommonEventsLoggingStalled = VideoAdCommonEventsLoggingFactory.getEventType(videoStalledEvent.getSrcEventType());
                    if (videoAdCommonEventsLoggingStalled != null) {
                        videoAdCommonEventsLoggingStalled.prepareToLogEvent(videoSession, commonParamBuilder);
                        mSnoopyManager.logVideoStalled(commonParamBuilder, videoStalledEvent.getCurrentPlayTimeMs(), videoSession.getSingleStallTime(), videoSession.getAdWatchedDurationSecs());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Only the event type is written at debug level; the exception itself is not logged.
            Log.d(TAG, "Exception in processing telemetry event: " + telemetryEvent.type());
        }
    }

    private void setDefaultParamsWithHardcodedValues(final OathVideoAnalyticsConfig config) {

        commonParamBuilder.withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, Boolean.FALSE);
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android");
        commonParamBuilder.withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_VERSION, "8.3.1");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_LOCATION, "app");
        // A new value in the range 0 to Integer.MAX_VALUE - 1 is drawn for every event.
        commonParamBuilder.withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE));
        commonParamBuilder.withParam(SnoopyManager.Params.SITE, config.appName());
        commonParamBuilder.withParam(SnoopyManager.Params.SPACE_ID, mSnoopyManager.getSpaceId());
    }

    /**
     * Combines the session's watched duration and ad duration into the percentage passed to the
     * incomplete log.
     */
    private int getAdWatchedPercentage(VideoSession videoSession){
        final long currentAdWatchedTimeMs = videoSession.getAdWatchedDurationSecs();
        final long adDurationMS = videoSession.getAdDuration();
        return getCurrentAdWatchedPercentage(currentAdWatchedTimeMs, adDurationMS);
    }


    private int getCurrentAdWatchedPercentage(final long playBackTimeMs, final long videoLenghMs) {
        double retVal = 0;

        // A zero length returns 0 rather than dividing by zero.
        if (videoLenghMs == 0) {
            return 0;
        }

        // The ratio is scaled to a percent and rounded, so 15000 of 30000 gives 50 and 20000 of
        // 30000 gives 66.67, which rounds to 67.
        retVal = (double) playBackTimeMs / (double) videoLenghMs;
        retVal *= 100.0;
        return (int) Math.round(retVal);
    }

    /**
     * Returns null until the first onEvent call, and afterwards the builder of the last event
     * handled.
     */
    protected SnoopyManager.ParamBuilder getCommonParamBuilder() {
        return commonParamBuilder;
    }

    protected SnoopyManager getSnoopyManager() {
        return mSnoopyManager;
    }
}
