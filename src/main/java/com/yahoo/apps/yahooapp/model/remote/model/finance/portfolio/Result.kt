/*
 * Groups a user's portfolios, keyed quotes, and aggregate gain and value figures as immutable
 * values.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

/**
 * Every field is nullable, including the portfolio list and quote map.
 */
data class Result(
    val userId: String?,
    val userIdType: String?,
    val portfolios: List<Portfolio>?,
    val quotes: Map<String, Quote>?,
    val totalGain: Double?,
    val totalPercentGain: Double?,
    val dailyGain: Double?,
    val dailyPercentGain: Double?,
    val currentMarketValue: Double?,
    val purchasedMarketValue: Long?,
    val baseCurrency: String?
)
