/*
 * Pairs a nullable numeric market change with its nullable formatted text.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

data class RegularMarketChange(val raw: Double?, val fmt: String?)
