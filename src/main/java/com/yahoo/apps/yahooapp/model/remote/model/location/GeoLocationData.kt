/*
 * Holds one location record whose fields all have defaults, so constructing it with no arguments
 * gives zero numbers, empty strings and a one-element timezone_id array holding an empty string.
 */
package com.yahoo.apps.yahooapp.model.remote.model.location

data class GeoLocationData(
        val woeid: Long = 0L,
        val centroid_latitude: Double = 0.0,
        val centroid_longitude: Double = 0.0,
        val country_name: String = "",
        val country_code: String = "",
        val display_name: String = "",
        val full_display_name: String = "",
        val timezone_id: Array<String> = arrayOf("")
)
