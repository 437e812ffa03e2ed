package com.yahoo.mobile.client.android.yvideosdk.ads;

/** Where an ad break stands when its ads arrive: LOAD, ready to be loaded into the player. */
public enum AdBreakState {
    LOAD
}
