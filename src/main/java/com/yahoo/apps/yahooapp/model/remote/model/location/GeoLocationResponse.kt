/*
 * Wraps one GeoLocationResult under geolookup, the same type GeoLocationSearchResponse holds.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class GeoLocationResponse(
    val geolookup: GeoLocationResult
)
