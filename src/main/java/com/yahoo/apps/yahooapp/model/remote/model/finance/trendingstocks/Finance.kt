/*
 * Holds the finance payload: a nullable list of results and an untyped error.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingstocks

data class Finance(
    val result: List<Result>?,
    val error: Any?
)
