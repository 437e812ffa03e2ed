/*
 * Mirrors GeoLocationResult but lists LocationData entries, alongside a nullable, untyped error.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class LocationResult(
        val result: List<LocationData>,
        val error: Any?
)
