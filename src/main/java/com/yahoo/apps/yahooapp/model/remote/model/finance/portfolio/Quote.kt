/*
 * Carries one security's market and exchange details as immutable values, with no logic of its
 * own.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

/**
 * Only symbol is non-null; every other field may be null.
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
    val symbol: String
)
