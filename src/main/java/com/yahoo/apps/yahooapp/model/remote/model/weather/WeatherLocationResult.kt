package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for weather location search result, which contains a list of weather location
 *
 */
data class WeatherLocationResult(val result: List<WeatherSearchLocationData>,
                                 val error: Any)
