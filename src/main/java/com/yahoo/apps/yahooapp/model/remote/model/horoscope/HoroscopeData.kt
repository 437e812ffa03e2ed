/*
 * Holds one horoscope record whose seven fields are all nullable, so readers must null-check each
 * one.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeData(
    val sign: String?,
    val sign_id: String?,
    val date: String?,
    val range: String?,
    val label: String?,
    val dailyAstroMap: HoroscopeDailyAstroMap?,
    val categories: HoroscopeCategories?
)
