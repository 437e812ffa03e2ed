/*
 * Reports whether the device uses cellular data without Wi-Fi, through one lazily created
 * instance. getInstance builds it with double-checked locking on a volatile field and keeps the
 * first context passed. Contexts given to later calls are ignored.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    private static volatile NetworkMonitor instance;

    private Context context;

    private NetworkMonitor(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context;
    }

    /**
     * A null context throws only while no instance exists; after that, any argument returns the
     * stored instance.
     */
    public static NetworkMonitor getInstance(final Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    public final boolean isOnMobileDataOnly() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo cellularInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifi = wifiInfo != null && wifiInfo.isConnected();
        boolean cellular = cellularInfo != null && cellularInfo.isConnected();

        // When both networks are connected the result is false, and when neither is connected it
        // is also false.
        return cellular && !wifi;
    }
}
