package com.dratemex.mobile.client.android.player;

/**
 * Tells the player whether open measurement of its ads is on (the SDK's feature config decides).
 */
public interface IsOMEnabledProvider {

    boolean isOMEnabled();
}
