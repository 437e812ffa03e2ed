package com.yahoo.mobile.client.android.yvideosdk.util;

/**
 * The SDK's repeating clock: the player's clock under the name the SDK's modules provide.
 */
public class Clock extends com.dratemex.mobile.client.android.player.util.Clock {

    public Clock(final String name, final long intervalInMillis) {
        super(name, intervalInMillis);
    }
}
