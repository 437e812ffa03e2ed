package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for hourly forecast result, which contains hourly forecast data
 *
 */
data class HourlyForecastsResult(val result: List<HourlyForecastsData>,
                                 val error: Any)
