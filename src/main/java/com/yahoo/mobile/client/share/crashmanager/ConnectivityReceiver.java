/*
 * Forwards connectivity changes to CrashContextHelper. On each connectivity broadcast it reads the
 * currently active network and passes it to sendNetworkInfo, which hands it to the sink.
 * CrashContextHelper registers it with a Handler on its own thread.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yahoo.mobile.client.http.Logger;

final class ConnectivityReceiver extends BroadcastReceiver {
    final CrashContextHelper contextHelper;
    final ConnectivityManager connectivityManager;

    ConnectivityReceiver(CrashContextHelper contextHelper, ConnectivityManager connectivityManager) {
        this.contextHelper = contextHelper;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                // getActiveNetworkInfo can throw, for example a SecurityException when the
                // permission is missing, and the catch keeps that from escaping the broadcast
                // callback.
                contextHelper.sendNetworkInfo(connectivityManager.getActiveNetworkInfo());
            } catch (RuntimeException e) {
                Logger.logException(e, "in YCrashContextHelper.onReceive");
            }
        }
    }
}
