package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

/**
 * Gives the {@link EventParamAnalytics} of an event type, or null for a type that has none.
 */
public final class EventParamAnalyticsFactory {

    private static final EventParamAnalytics OM_AD_EVENT_PARAMS = new OMAdEventParams();

    private EventParamAnalyticsFactory() {
    }

    public static EventParamAnalytics getTypeToBuildEventParams(TelemetryEventType type) {
        return type == TelemetryEventType.OM_AD_EVENT ? OM_AD_EVENT_PARAMS : null;
    }

    /**
     * The first ad event of a session marks where the ad began: the content watched and the position
     * then. The ad's length goes on each of its beacons; the ad watched so far is sticky.
     */
    private static final class OMAdEventParams implements EventParamAnalytics {

        @Override
        public void buildAnalyticsEventParams(OMAdTelemetryEvent event, SnoopyManager.ParamBuilder paramBuilder, VideoSession videoSession) {
            if (videoSession.getDuratioWatchedWhenFirstAdEvent() == 0 && videoSession.getDurationWhenFirstAdEventOccured() == 0) {
                videoSession.setDuratioWatchedWhenFirstAdEvent(Math.max(0, videoSession.getDurationWatchedSecs()));
                videoSession.setDurationWhenFirstAdEventOccured((int) videoSession.getCurrentPositionMs());
            }
            paramBuilder.withParam(SnoopyManager.Params.VIDEO_LENGTH, event.getAdDuration());
        }

        @Override
        public void buildStickyParameters(SnoopyManager.ParamBuilder paramBuilder, VideoSession videoSession) {
            paramBuilder.withParam(SnoopyManager.Params.DURATION_WATCHED, videoSession.getAdWatchedDurationSecs());
            paramBuilder.withParam(SnoopyManager.Params.DURATION_WATCHED_SINCE_LAST_EVENT, videoSession.getAdDurationWatchedSinceLastEvent());
        }
    }
}
