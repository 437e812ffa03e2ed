/*
 * Top-level container; reaching a quote means unwrapping finance, result and quotes, each
 * nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingstocks

data class TrendingStocks(
    val finance: Finance?
)
