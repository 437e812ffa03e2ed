package com.dratemex.mobile.client.android.om;

import android.view.View;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.lang.ref.WeakReference;

/**
 * Makes the open-measurement ad sessions of one player, measured on the given view (the player's
 * view, or a tracker view laid over it). Player and view are held weakly.
 */
public class AdSessionWrapperFactory {

    private final WeakReference<VDMSPlayer> player;
    private final WeakReference<View> omTracker;

    private AdSessionWrapperFactory(VDMSPlayer player, View omTracker) {
        this.player = new WeakReference<>(player);
        this.omTracker = new WeakReference<>(omTracker);
    }

    public static AdSessionWrapperFactory createAdSessionWrapperFactory(VDMSPlayer player, View omTracker) {
        if (!OMSDK.isActivated()) {
            throw new IllegalStateException("OMSDK is not activated");
        }
        return new AdSessionWrapperFactory(player, omTracker);
    }
}
