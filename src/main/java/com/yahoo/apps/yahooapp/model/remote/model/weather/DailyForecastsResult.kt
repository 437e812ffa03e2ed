package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for daily forecast result, which contains daily forecast data
 *
 */
data class DailyForecastsResult(val result: List<DailyForecastsData>,
                                val error: Any)
