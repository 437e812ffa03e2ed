/*
 * Holds one portfolio's identity, settings, timestamps and gain totals as a single immutable
 * value, with its holdings nested as a list of Position records and extra settings in
 * PortfolioMeta.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

/**
 * Every property is nullable and has no default, so each must be passed, even as null, and readers
 * must handle null for any of them; generated equality compares all of them, including the nested
 * positions list.
 */
data class Portfolio(
        val userId: String?,
        val pfId: String?,
        val pfVersionId: Long?,
        val sortOrder: Long?,
        val pfName: String?,
        val baseCurrency: String?,
        val cashCurrency: String?,
        val consolidateLots: Boolean?,
        val lastUpdated: Long?,
        val positions: List<Position>?,
        val isMine: Boolean?,
        val currentMarketValue: Double?,
        val linkedAccount: LinkedAccount?,
        val defaultPf: Boolean?,
        val following: Boolean?,
        val creationDate: Long?,
        val portfolioMeta: PortfolioMeta?,
        val totalGain: Double?,
        val totalPercentGain: Double?,
        val dailyGain: Double?,
        val dailyPercentGain: Double?,
        val purchasedMarketValue: Long?,
        val quantity: Long?
)
