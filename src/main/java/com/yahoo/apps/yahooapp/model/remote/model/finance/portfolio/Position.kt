/*
 * Describes one holding in a portfolio by symbol, purchase price, quantity and gain figures, with
 * its individual lots nested as a list.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

/**
 * Like Portfolio, all properties are nullable and must be given in the constructor.
 */
data class Position(
        val posId: String?,
        val symbol: String?,
        val sortOrder: Long?,
        val lots: List<Lot>?,
        val purchasePrice: Double?,
        val quantity: Long?,
        val totalGain: Double?,
        val totalPercentGain: Double?,
        val dailyGain: Double?,
        val dailyPercentGain: Double?,
        val currentMarketValue: Double?,
        val purchasedMarketValue: Long?,
        val valueWeight: Long?
)
