/*
 * Pairs an untyped error value with the list of news results; either may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews

data class PortfolioNewsContent(
    val error: Any?,
    val result: List<PortfolioNewsResult>?
)
