package com.dratemex.mobile.client.android.om;

import android.content.Context;

/**
 * Open measurement of the player's ads. The measurement library itself is not part of this
 * build: activating it records that ads may be measured, and the ad sessions made by
 * {@link AdSessionWrapperFactory} report to nobody.
 */
public class OMSDK {

    private static volatile boolean activated;

    private final Context context;

    private OMSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static OMSDK createAndActivateOMSDK(Context context) {
        OMSDK omsdk = new OMSDK(context);
        activated = true;
        return omsdk;
    }

    public static boolean isActivated() {
        return activated;
    }
}
