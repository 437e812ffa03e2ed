/*
 * Obtains one non-mock device location through the FusedLocationProviderClient API, with no
 * separate connect step. start checks permission and requests a single low-power update. The
 * callback built in the constructor reports the fix through onNext, or an error through onError,
 * and then calls stop. stop removes that same callback instance from the client.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.TimeUnit;

public class FusedLocationProviderClientDataSource extends LocationDataSource {

    private final LocationProvider locationProvider;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final LocationCallback locationCallback;

    public FusedLocationProviderClientDataSource(final LocationProvider locationProvider,
                                                 final FusedLocationProviderClient fusedLocationProviderClient) {
        this.locationProvider = locationProvider;
        this.fusedLocationProviderClient = fusedLocationProviderClient;

        // Built once so that start and stop pass the same callback object, which
        // removeLocationUpdates matches on.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // getLastLocation gives the most recent fix contained in this result.
                final Location location = locationResult.getLastLocation();
                if (location.isFromMockProvider()) {
                    onError(new RuntimeException(
                            "Using mock location, unable to determine real location"));
                } else {
                    onNext(location);
                }
                stop();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                // An unavailability notice reports an error but does not stop the request, so a
                // later fix can still arrive and be reported.
                if (!locationAvailability.isLocationAvailable()) {
                    onError(new RuntimeException(
                            "Location unavailable, is it turned on in settings?"));
                }
            }
        };
    }

    @Override
    public void start() {
        // Without permission the request is never made, so a later stop has nothing registered to
        // remove.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        final LocationRequest locationRequest = LocationRequest.create();
        // 104 is the low power priority
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // Uses the same one-shot settings as the GoogleApiClient source: 1 s fastest interval, 5 s
        // interval, 1 min maximum batching wait and 60 min expiry.
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1L));
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5L));
        locationRequest.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1L));
        locationRequest.setExpirationDuration(TimeUnit.MINUTES.toMillis(60L));
        locationRequest.setNumUpdates(1);

        // A null Looper delivers callbacks on the calling thread's Looper.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @Override
    public void stop() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }
}
