/*
 * Wraps one optional market summary response, so callers must handle null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class MarketSummary(val marketSummaryResponse: MarketSummaryResponse?)
