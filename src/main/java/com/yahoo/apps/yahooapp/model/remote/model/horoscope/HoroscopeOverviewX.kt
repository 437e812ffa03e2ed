/*
 * Wraps a single non-null HoroscopeDaily value under the daily property.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeOverviewX(
  val daily: HoroscopeDaily
)
