package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

/**
 * Gives the {@link VideoAdCommonEventsLogging} of the event an ad event came from, or null when
 * there is no source event.
 */
public final class VideoAdCommonEventsLoggingFactory {

    /**
     * Brings the ad's watched time up to date from the session (content watched since the first ad
     * event) and adds the ad's sticky parameters.
     */
    private static final VideoAdCommonEventsLogging AD_EVENT = new VideoAdCommonEventsLogging() {
        @Override
        public void prepareToLogEvent(VideoSession videoSession, SnoopyManager.ParamBuilder paramBuilder) {
            int watched = Math.max(0, videoSession.getDurationWatchedSecs()) - videoSession.getDuratioWatchedWhenFirstAdEvent();
            videoSession.setAdDurationWatchedSinceLastEvent(watched - videoSession.getAdWatchedDurationSecs());
            videoSession.setAdWatchedDurationSecs(watched);
            EventParamAnalyticsFactory.getTypeToBuildEventParams(TelemetryEventType.OM_AD_EVENT)
                    .buildStickyParameters(paramBuilder, videoSession);
        }
    };

    private VideoAdCommonEventsLoggingFactory() {
    }

    public static VideoAdCommonEventsLogging getEventType(String srcEventType) {
        return srcEventType == null || srcEventType.isEmpty() ? null : AD_EVENT;
    }
}
