package com.dratemex.mobile.client.android.analytics;

import java.util.UUID;

/**
 * Makes the ids that tie telemetry events to the player instance and the video session.
 */
public final class TelemetryUtil {

    private TelemetryUtil() {}

    public static String generatePlayerInstanceGUID() {
        return UUID.randomUUID().toString();
    }

    public static String generateVideoSessionGUID() {
        return UUID.randomUUID().toString();
    }
}
