/*
 * Holds a nullable list of quote results and an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.quotes

data class QuoteResponse(
    val result: List<Result>?,
    val error: Any?
)
