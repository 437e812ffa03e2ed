/*
 * Wraps a list of WeatherPhotoData records and carries no error field.
 */
package com.yahoo.apps.yahooapp.model.remote.model.weather

data class WeatherPhotosData(
    val result: List<WeatherPhotoData>
)
