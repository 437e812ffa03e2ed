/*
 * Rebuilds the provider's currentData from an optional new Location and optional EventData, then
 * notifies listeners and passes the stored result to an optional callback. Values from a new
 * location override the cached LocationData field by field. The cached Wi-Fi list is always kept,
 * and the cached annotations are kept unless new event data replaces them.
 */
package com.yahoo.analytics.network;

import android.location.Location;

import com.yahoo.i13n.EventData;
import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.LocationData;

import org.json.JSONArray;

/**
 * Merges a new location and event data into the provider's cached
 * location data, notifies listeners and hands the result to the callback.
 */

final class LocationUpdateTask implements Runnable {
    LocationDataProvider provider;
    EventData eventData;
    Location location;
    Callbacks.LocationCallback callback;

    LocationUpdateTask(LocationDataProvider provider, EventData eventData, Location location,
                       Callbacks.LocationCallback callback) {
        this.provider = provider;
        this.eventData = eventData;
        this.location = location;
        this.callback = callback;
    }

    @Override
    public void run() {
        double latitude;
        double longitude;
        double altitude;
        float accuracy;
        float speed;
        float direction;
        long timestamp;
        JSONArray wifi = new JSONArray();
        EventData mergeEventData = eventData;
        // Precondition: a non-null provider.currentData must be a LocationData, or the cast throws.
        if (provider.currentData != null) {
            LocationData ld = (LocationData)provider.currentData;
            latitude = ld.latitude;
            longitude = ld.longitude;
            altitude = ld.altitude;
            accuracy = ld.horizontalAccuracy;
            speed = ld.speed;
            direction = ld.direction;
            timestamp = ld.timestamp;
            wifi = ld.wifi;
            // Each field takes the new location's value when one is given and otherwise the cached
            // value. The timestamp is converted from milliseconds to seconds, so 2000500 becomes
            // 2000.
            latitude = location != null ? location.getLatitude() : latitude;
            longitude = location != null ? location.getLongitude() : longitude;
            altitude = location != null ? location.getAltitude() : altitude;
            accuracy = location != null ? location.getAccuracy() : accuracy;
            speed = location != null ? location.getSpeed() : speed;
            direction = location != null ? location.getBearing() : direction;
            timestamp = location != null ? location.getTime()/1000 : timestamp;
            // Supplied event data replaces the cached annotations, while null keeps them.
            mergeEventData = eventData != null ? eventData : ld.annotations;
        } else {
            // No cached location data, need to rebuild
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();
                accuracy = location.getAccuracy();
                speed = location.getSpeed();
                direction = location.getBearing();
                timestamp = location.getTime() / 1000;
                // A fresh location carries no Wi-Fi scan, so the list starts empty.
                wifi = new JSONArray();
                mergeEventData = eventData;
            } else {
                // With neither cached data nor a location, every numeric field is zero and the
                // wifi array is empty, but eventData is still attached as given.
                latitude = 0.0;
                longitude = 0.0;
                altitude = 0.0;
                accuracy = 0.0f;
                speed = 0.0f;
                direction = 0.0f;
                timestamp = 0;
            }
        }

        provider.currentData = new LocationData(
                latitude,
                longitude,
                altitude,
                accuracy,
                speed,
                direction,
                timestamp,
                wifi,
                mergeEventData);

        // Listeners are notified before the callback runs. The callback receives the value read
        // back from currentData, and a null callback is skipped.
        provider.notifyListeners();

        if (callback != null) {
            callback.onLocation((LocationData)provider.currentData);
        }
    }
}
