/*
 * Wraps one nullable Finance value; no field here is required.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

data class FinancePortfolio(
    val finance: Finance?
)
