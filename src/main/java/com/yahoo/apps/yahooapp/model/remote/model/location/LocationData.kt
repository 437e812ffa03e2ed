/*
 * Holds one location record in which woeid is a String, unlike GeoLocationData's Long.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class LocationData(
    val woeid: String,
    val dma_id: String,
    val has_localnews: Boolean
)
