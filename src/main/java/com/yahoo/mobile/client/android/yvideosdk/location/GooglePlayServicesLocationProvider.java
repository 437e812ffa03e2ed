/*
 * Gives each caller a new fused-client source, built from this provider and the client passed in
 * at construction.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

/**
 * Locations from Google Play services' fused location provider.
 */
public class GooglePlayServicesLocationProvider extends LocationProvider {

    private final FusedLocationProviderClient fusedLocationProviderClient;

    public GooglePlayServicesLocationProvider(Context context, FusedLocationProviderClient fusedLocationProviderClient) {
        super(context);
        this.fusedLocationProviderClient = fusedLocationProviderClient;
    }

    @Override
    public LocationDataSource getLocationDataSource() {
        return new FusedLocationProviderClientDataSource(this, fusedLocationProviderClient);
    }
}
