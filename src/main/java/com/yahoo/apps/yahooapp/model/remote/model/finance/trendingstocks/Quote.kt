/*
 * Describes one quote's market and exchange metadata; every field is nullable, so any may be
 * missing.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingstocks

/**
 * Holds no price fields: symbol names the instrument, and the rest describe its exchange and
 * timing.
 */
data class Quote(
    val language: String?,
    val region: String?,
    val quoteType: String?,
    val marketState: String?,
    val sourceInterval: Long?,
    val exchangeTimezoneName: String?,
    val exchangeTimezoneShortName: String?,
    val gmtOffSetMilliseconds: Long?,
    val esgPopulated: Boolean?,
    val tradeable: Boolean?,
    val fullExchangeName: String?,
    val exchangeDataDelayedBy: Long?,
    val market: String?,
    val exchange: String?,
    val symbol: String?
)
