/*
 * Wraps a single nullable privacy string used by Portfolio.portfolioMeta.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

data class PortfolioMeta(
        val privacy: String?
)
