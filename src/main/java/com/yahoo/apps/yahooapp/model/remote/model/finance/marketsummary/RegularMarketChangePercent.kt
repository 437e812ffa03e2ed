/*
 * Holds the same raw number and formatted string pair, for the percentage change.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class RegularMarketChangePercent(val raw: Double?, val fmt: String?)
