/*
 * Holds a nullable list of HoroscopeData entries alongside an untyped, non-null error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeAstroResult(
    val result: List<HoroscopeData>?,
    val error: Any
)
