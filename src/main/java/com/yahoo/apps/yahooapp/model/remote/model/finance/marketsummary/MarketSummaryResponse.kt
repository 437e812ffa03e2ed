/*
 * Holds a nullable list of results and an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class MarketSummaryResponse(val result: List<Result>?, val error: Any?)
