/*
 * Wraps one LocationResult under location, with no other fields.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class LocationResponse(
        val location: LocationResult
)
