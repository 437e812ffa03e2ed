/*
 * Pairs a list of GeoLocationData entries with an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class GeoLocationResult(
    val result: List<GeoLocationData>,
    val error: Any?
)
