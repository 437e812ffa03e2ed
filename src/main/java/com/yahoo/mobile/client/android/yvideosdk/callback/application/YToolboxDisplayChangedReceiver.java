package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every live player how many displays are available whenever one is added, removed or
 * changed, so playback can follow the video to an external display.
 */
public class YToolboxDisplayChangedReceiver implements DisplayManager.DisplayListener {

    private final Iterable<YVideoToolbox> players;

    public YToolboxDisplayChangedReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        notifyPlayers();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        notifyPlayers();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        notifyPlayers();
    }

    private void notifyPlayers() {
        for (YVideoToolbox player : players) {
            Context context = player.getContext();
            if (context != null) {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                player.onDisplayAvailabilityChanged(displayManager.getDisplays().length);
            }
        }
    }
}
