/*
 * Wraps one GeoLocationResult under geosearch, the same type GeoLocationResponse holds.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class GeoLocationSearchResponse(
        val geosearch: GeoLocationResult
)
