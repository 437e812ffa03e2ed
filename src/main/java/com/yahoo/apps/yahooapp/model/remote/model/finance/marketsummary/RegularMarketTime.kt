/*
 * Holds the time as a nullable Long, unlike the Double used by the other pairs, plus its formatted
 * text.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class RegularMarketTime(val raw: Long?, val fmt: String?)
