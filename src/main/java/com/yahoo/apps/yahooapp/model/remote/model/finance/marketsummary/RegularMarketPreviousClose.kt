/*
 * Holds the previous close as a raw Double and as a formatted string, both nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class RegularMarketPreviousClose(val raw: Double?, val fmt: String?)
