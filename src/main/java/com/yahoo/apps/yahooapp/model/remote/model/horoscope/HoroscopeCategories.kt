/*
 * Wraps a single non-null HoroscopeOverviewX value and holds nothing else.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeCategories(
    val overview: HoroscopeOverviewX
)
