/*
 * Handles the result of connecting to the Play install referrer service. On success it stores a
 * non-empty referrer in private shared preferences, sends a local broadcast that it arrived, and
 * sets it as a global analytics parameter. The shared InstallReferrerConnection holds the client,
 * and every path through onInstallReferrerSetupFinished ends by calling disconnect on it.
 */
package com.quatador.mobile.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class ReferrerCallback implements com.android.installreferrer.api.InstallReferrerStateListener {
    final InstallReferrerConnection connection;
    final Context context;

    ReferrerCallback(InstallReferrerConnection connection, Context context) {
        this.connection = connection;
        this.context = context;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int i) {
        InstallReferrerConnection installReferrerConnection = connection;
        final Context context = this.context;
        // Code 0 is the success case; any other code is logged and the connection is released.
        if (i == 0) {
            try {
                if (installReferrerConnection.referrerConnection != null) {
                    String string = installReferrerConnection.referrerConnection.getInstallReferrer().getInstallReferrer();
                    if (!TextUtils.isEmpty(string)) {
                        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(
                                "com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE).edit();
                        edit.putString("INSTALL_REFERRER", string);
                        // apply updates the in-memory preferences at once, so a receiver of the
                        // broadcast sent next can already read the stored referrer.
                        edit.apply();
                        Intent intent = new Intent();
                        intent.setAction("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        OathAnalytics.setGlobalParameter("referrer", string);
                    }
                }
            } catch (RemoteException e) {
                Log.w("InstallReferrerRetriever", "Connect Google Play failed: " + e.getLocalizedMessage());
                // The return still runs the finally block, so the connection is released even when
                // reading the referrer fails.
                return;
            } finally {
                installReferrerConnection.disconnect();
            }
        } else {
            Log.w("InstallReferrerRetriever", "Install referrer setup failed with response:" + i);
            installReferrerConnection.disconnect();
        }
    }

    /**
     * Nothing is done on disconnect, and no reconnect is attempted.
     */
    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }
}
