/*
 * Gives each caller a new one-shot source that checks the location permission and that the network
 * provider is on, then asks the location manager for a single fix delivered on the main looper.
 * The fix, or an error for a failed check or a mock fix, goes out through onNext or onError.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Locations from the platform's network location provider, for devices without Google Play services.
 */
public class AndroidLocationProvider extends LocationProvider {

    /**
     * Shared by every source this provider hands out.
     */
    private final LocationManager locationManager;

    public AndroidLocationProvider(Context context, LocationManager locationManager) {
        super(context);
        this.locationManager = locationManager;
    }

    @Override
    public LocationDataSource getLocationDataSource() {
        // A new listener each call, so each source registers and removes only its own request.
        return new SingleUpdateDataSource();
    }

    /** One-shot source: the first fix ends the request, like the fused sources. */
    final class SingleUpdateDataSource extends LocationDataSource implements LocationListener {

        @SuppressLint("MissingPermission")
        @Override
        public void start() {
            // Reports the failure and returns before any request is registered.
            if (!checkLocationPermission()) {
                onError(new RuntimeException("Location permission not enabled"));
                return;
            }
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                onError(new RuntimeException("Location unavailable, is it turned on in settings?"));
                return;
            }
            // Passing the main looper makes onLocationChanged run on the main thread, whatever
            // thread called start.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
        }

        @Override
        public void stop() {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // A mock fix is turned into an error and never passed on as a location.
            if (location.isFromMockProvider()) {
                onError(new RuntimeException("Using mock location, unable to determine real location"));
            } else {
                onNext(location);
            }
            // Removes the listener after either outcome, ending the request.
            stop();
        }

        /**
         * Required by LocationListener; provider and status changes after the request are not
         * acted on.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
