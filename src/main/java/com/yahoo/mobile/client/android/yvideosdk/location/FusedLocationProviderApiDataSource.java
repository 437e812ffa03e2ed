/*
 * Obtains one non-mock device location through a Google Play services GoogleApiClient and
 * FusedLocationApi. The fix goes out through LocationDataSource's onNext, and failures go out
 * through onError. start registers this object for connection callbacks and connects, and
 * onConnected checks permission before asking for one low-power update. The first update, a
 * suspension or a connection failure each report once and then call stop, which removes updates
 * and disconnects only while connected. stop always unregisters both callbacks.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.concurrent.TimeUnit;

public class FusedLocationProviderApiDataSource extends LocationDataSource
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private final LocationProvider locationProvider;
    private final GoogleApiClient googleApiClient;

    public FusedLocationProviderApiDataSource(final LocationProvider locationProvider,
                                              final GoogleApiClient.Builder builder) {
        this.locationProvider = locationProvider;
        // The location API is added to the caller's builder before build, so the client can serve
        // FusedLocationApi requests.
        googleApiClient = builder.addApi(LocationServices.API)
                .build();
    }

    @Override
    public void start() {
        googleApiClient.registerConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        googleApiClient.registerConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        googleApiClient.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        googleApiClient.unregisterConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Permission is checked only after connecting. Without it an error is reported and no
        // request is made, and the client stays connected until stop is called.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        final LocationRequest locationRequest = LocationRequest.create();
        // 104 is the low power priority
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // With setNumUpdates(1) the request ends after one fix. Updates come no faster than every
        // 1000 ms and target every 5000 ms, may be batched for up to 60000 ms, and the request
        // expires after 3600000 ms.
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1L));
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5L));
        locationRequest.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1L));
        locationRequest.setExpirationDuration(TimeUnit.MINUTES.toMillis(60L));
        locationRequest.setNumUpdates(1);
        // The connection can change between the callback and this check. While still connecting,
        // nothing is requested and no error is sent. Otherwise the failure is logged to
        // YCrashManager when it is available, and then reported.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } else if (!googleApiClient.isConnecting()) {
            final RuntimeException exception = new RuntimeException("Google client isn't connected or connecting");
            if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
                YCrashManager.logHandledException(exception);
            }
            onError(exception);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix from a mock provider is reported as an error instead of a location.
        if (location.isFromMockProvider()) {
            onError(new RuntimeException("Using mock location, unable to determine real location"));
        } else {
            onNext(location);
        }
        // The client is released after the first result, whether it was a location or an error.
        stop();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // CAUSE_NETWORK_LOST maps to "Network Lost"; every other cause is reported as "Service
        // Disconnected".
        String errorMessage = cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST
            ? "Network Lost"
            : "Service Disconnected";
        onError(new RuntimeException(errorMessage));
        stop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        onError(new RuntimeException(connectionResult.getErrorMessage()));
        stop();
    }
}
