/*
 * Wraps one non-null HoroscopeOverview value and holds no other state.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeDailyAstroMap(
    val overview: HoroscopeOverview
)
