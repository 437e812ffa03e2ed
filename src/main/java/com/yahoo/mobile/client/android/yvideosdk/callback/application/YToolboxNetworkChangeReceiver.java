package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/** Tells every live player of a connectivity change, so each can resume or enforce its limits. */
public class YToolboxNetworkChangeReceiver extends BroadcastReceiver {

    private final Iterable<YVideoToolbox> players;

    public YToolboxNetworkChangeReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (YVideoToolbox player : players) {
            player.onNetworkChanged();
        }
    }
}
