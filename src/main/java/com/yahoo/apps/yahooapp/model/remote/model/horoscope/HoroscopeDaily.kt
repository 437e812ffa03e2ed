/*
 * Holds ten non-null string fields: body text, a title, and several link and date values.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeDaily(
    val body: String,
    val link: String,
    val title: String,
    val prevLink: String,
    val nextLink: String,
    val prevDate: String,
    val nextDate: String,
    val siteLink: String,
    val sitePrevLink: String,
    val siteNextLink: String
)
