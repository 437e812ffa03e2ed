/*
 * Holds one weather observation as plain immutable values: conditions, temperatures, wind,
 * pressure, humidity, visibility and UV, plus woeid and record_key.
 */
package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * As a data class, equals, hashCode and copy cover all 24 properties, none nullable, with
 * snake_case names as they stand.
 */
data class WeatherObservationsData(
    val uv_index: Int,
    val condition_description: String,
    val probability_of_precipitation: Int,
    val temperature: Int,
    val woeid: Long,
    val visibility: Double,
    val wind_chill: Int,
    val barometric_trend: Int,
    val dew_point: Int,
    val wind_speed: Int,
    val wind_direction: Int,
    val wind_direction_description: String,
    val humidity: Int,
    val condition_code: Int,
    val is_local: Boolean,
    val observation_time: Long,
    val barometric_pressure: Double,
    val heat_index_temperature: Int,
    val provider_last_update_time: Long,
    val record_key: String,
    val uv_description: String,
    val provider: String,
    val feels_like_temperature: Int,
    val observation_station_id: String
)
