package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

/**
 * Readies the session and the beacon of an event that an ad shares with content (volume change,
 * incomplete, stall) before it is logged.
 */
public interface VideoAdCommonEventsLogging {

    void prepareToLogEvent(VideoSession videoSession, SnoopyManager.ParamBuilder paramBuilder);
}
