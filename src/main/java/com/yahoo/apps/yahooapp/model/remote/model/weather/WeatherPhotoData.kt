/*
 * Describes one photo: its owner, its PhotoResolutionData resolutions, woeid and record_key.
 */
package com.yahoo.apps.yahooapp.model.remote.model.weather

data class WeatherPhotoData(
    val id: String,
    val owner: String,
    val owner_name: String,
    val resolutions: List<PhotoResolutionData>,
    val woeid: Long,
    val record_key: String
)
