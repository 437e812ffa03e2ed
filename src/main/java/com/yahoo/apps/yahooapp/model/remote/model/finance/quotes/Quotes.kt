/*
 * Wraps one nullable QuoteResponse, so readers must null-check before reaching its results.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.quotes

data class Quotes(
    val quoteResponse: QuoteResponse?
)
