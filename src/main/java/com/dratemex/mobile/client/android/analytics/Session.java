package com.dratemex.mobile.client.android.analytics;

/**
 * A span of telemetry (a player's life, one video's playback) that events are attached to.
 */
public abstract class Session {
}
