package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * Defines all the data we are interested in the
 * response of the weather rest api.
 */
data class WeatherResponse(
    val photos: WeatherPhotosData?,
    val hourly_forecasts: HourlyForecastsResult?,
    val minutely_forecasts: Any?,
    val unified_geo_locations: WeatherLocationResult?,
    val current_observations: WeatherObservationsResult?,
    val polyvore: Any?,
    val warning: Any?,
    val daily_forecasts: DailyForecastsResult?,
    val notifications: Any?
)
