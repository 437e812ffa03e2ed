/*
 * Holds the YVideoSdk and Application handed to its constructor and builds from them the app-wide
 * objects that other code depends on. These are system service managers looked up through a
 * Context, a VideoCacheManager tied to the Application, and a LocationProvider. The companion
 * factory classes call these methods and reject any null they return.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.location.AndroidLocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.location.GooglePlayServicesLocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

// Provides application-wide dependencies such as the YVideoSdk instance and system services.
public class YVideoSdkAppModule {
    /**
     * Returned unchanged by provideVideoSdk, so every caller sees this one instance.
     */
    private final YVideoSdk yVideoSdk;
    private final Application mApp;

    public YVideoSdkAppModule(YVideoSdk yVideoSdk, Application app) {
        this.yVideoSdk = yVideoSdk;
        this.mApp = app;
    }

    public YVideoSdk provideVideoSdk() {
        return yVideoSdk;
    }

    public Application getApp() {
        return mApp;
    }

    // Provides the application context rather than the Application itself.
    public Context getContext() {
        return mApp.getApplicationContext();
    }

    public ConnectivityManager provideConnectivityManager(Context context) {
        // The cast assumes the service name matches the type. A null lookup result passes through
        // and is then rejected by the factory's null check.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public VideoCacheManager provideVideoCacheManager() {
        // Builds a new VideoCacheManager on every call, using the stored Application rather than a
        // passed-in Context.
        return new VideoCacheManager(getApp());
    }

    public LocationManager provideLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public AccessibilityManager provideAccessibilityManager(Context context) {
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public LocationProvider provideLocationProvider(Context context,
                                             LocationManager locationManager,
                                             FusedLocationProviderClient fusedLocationProviderClient) {
        // Check if Google Play Services is available.
        boolean hasGooglePlayServices =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                        == ConnectionResult.SUCCESS;
        // Any result other than ConnectionResult.SUCCESS, for example services that are missing or
        // need an update, falls back to the platform LocationManager. Both dependencies are
        // required as arguments even though only one is used.
        if (hasGooglePlayServices) {
            return new GooglePlayServicesLocationProvider(context, fusedLocationProviderClient);
        } else {
            return new AndroidLocationProvider(context, locationManager);
        }
    }

    public FusedLocationProviderClient providesFusedLocationProviderClient(Context context) {
        // A new client is made on each call, and nothing here caches it.
        return new FusedLocationProviderClient(context);
    }

    public DisplayManager provideDisplayManager(Context context) {
        return (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }
}
