/*
 * Pairs a list of observation records with an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.weather

data class WeatherObservationsResult(
    val result: List<WeatherObservationsData>,
    val error: Any?
)
