/*
 * Holds one lot's purchase, quantity and gain figures, with every field nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

/**
 * Generated equality compares all twelve fields, so two lots match only when every value matches.
 */
data class Lot(
    val lotId: String?,
    val sortOrder: Long?,
    val tradeDate: String?,
    val purchasePrice: Double?,
    val quantity: Double?,
    val totalGain: Double?,
    val totalPercentGain: Double?,
    val dailyGain: Double?,
    val dailyPercentGain: Double?,
    val currentMarketValue: Double?,
    val purchasedMarketValue: Double?,
    val annualGainPercentage: Double?
)
