/*
 * Answers connectivity questions by querying Android's ConnectivityManager on each call; nothing
 * is cached, so each answer reflects the network state at that moment.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

    //region Private instance variables

    private final ConnectivityManager connectivityManager;

    //endregion

    public ConnectionManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean hasConnectivity() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as no
        // connectivity.
        return info != null && info.isConnected();
    }

    public boolean hasWifiConnectivity() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

}
