package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for daily forecast data
 *
 * @param woeid woeid of the weather location
 * @param high_temperature high temperature
 * @param low_temperature low temperature
 * @param condition_code condition code of the weather
 * @param forecast_time timestamp of the forecast
 */
data class DailyForecastsData(val woeid: Long,
                              val high_temperature: Int,
                              val low_temperature: Int,
                              val condition_code: Int,
                              val forecast_time: Long)
