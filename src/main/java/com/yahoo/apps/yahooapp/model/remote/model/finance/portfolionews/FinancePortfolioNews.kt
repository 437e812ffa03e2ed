/*
 * Outermost wrapper, whose single nullable content field leads to the error and the results.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews

data class FinancePortfolioNews(
    val content: PortfolioNewsContent?
)
