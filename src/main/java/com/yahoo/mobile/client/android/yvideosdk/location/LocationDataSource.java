package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;

/**
 * A source of device locations.
 */
public abstract class LocationDataSource extends DataSource<Location> {
}
