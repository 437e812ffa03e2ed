/*
 * Holds the market price as a raw Double with formatted text, and either may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class RegularMarketPrice(val raw: Double?, val fmt: String?)
