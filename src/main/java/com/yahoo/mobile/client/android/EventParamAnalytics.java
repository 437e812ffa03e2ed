package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

/**
 * Adds the parameters of one kind of ad telemetry event to a beacon, and the ones that stay with the
 * ad (sticky) for the events logged while it plays.
 */
public interface EventParamAnalytics {

    void buildAnalyticsEventParams(OMAdTelemetryEvent event, SnoopyManager.ParamBuilder paramBuilder, VideoSession videoSession);

    void buildStickyParameters(SnoopyManager.ParamBuilder paramBuilder, VideoSession videoSession);
}
