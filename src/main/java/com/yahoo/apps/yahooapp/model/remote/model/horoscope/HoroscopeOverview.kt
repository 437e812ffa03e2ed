/*
 * Holds one horoscope entry as immutable values: sign, date, body text, an update timestamp and
 * links to the previous and next dates; data-class equality compares all seventeen fields.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeOverview(
  val sign: String,
  val label: String,
  val date: String,
  val region: String,
  val lang: String,
  val ts_update: Long,
  val body: String,
  val title: String,
  val category: String,
  val link: String,
  val prev_link: String,
  val next_link: String,
  val prev_date: String,
  val next_date: String,
  val site_link: String,
  val site_prev_link: String,
  val site_next_link: String
)
