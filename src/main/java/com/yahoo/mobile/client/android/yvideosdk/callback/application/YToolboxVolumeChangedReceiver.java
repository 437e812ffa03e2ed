/*
 * Media volume broadcasts are filtered down to the music stream, and the new level is handed to
 * each player in the shared iterable. The receiver keeps no state of its own, so each broadcast is
 * handled on its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Passes the system's media volume changes on to every live player; changes of other streams
 * (ring, alarm) are ignored.
 */
public class YToolboxVolumeChangedReceiver extends BroadcastReceiver {

    /**
     * Intent extra keys read from the volume broadcast: the stream type decides whether it is
     * forwarded, and the value is the new level.
     */
    static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    private final Iterable<YVideoToolbox> players;

    public YToolboxVolumeChangedReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no stream type reads as -1, which is not STREAM_MUSIC, so it is dropped
        // here.
        if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        // A missing level reads as 0 and is passed on to the players as 0.
        int volume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0);
        for (YVideoToolbox player : players) {
            player.onSystemVolumeChanged(volume);
        }
    }
}
