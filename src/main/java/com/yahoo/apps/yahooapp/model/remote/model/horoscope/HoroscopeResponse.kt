/*
 * Top-level holder whose astro result is nullable, so Kotlin callers must handle null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.horoscope

data class HoroscopeResponse(
  val astro: HoroscopeAstroResult?
)
