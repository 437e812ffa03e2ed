package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for hourly forecast data
 *
 * @param woeid woeid of the weather location
 * @param temperature temperature
 * @param condition_code condition code of the weather
 * @param forecast_time timestamp of the forecast
 */
data class HourlyForecastsData(val woeid: Int,
                               val temperature: Int,
                               val condition_code: Int,
                               val forecast_time: Long)
