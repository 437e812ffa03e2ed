package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for weather location
 *
 * * @param woeid woeid for a weather location
 * * @param sort_order sort order for a weather location
 * * @param timestamp timestamp for a weather location
 * * @param full_display_name full display name including address of weather location
 */
data class WeatherLocation(val woeid: Long = 0,
                           val sort_order: Long = 0,
                           val timestamp: Long = 0,
                           val full_display_name: String = "")
