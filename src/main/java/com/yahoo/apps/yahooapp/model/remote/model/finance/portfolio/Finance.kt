/*
 * Pairs an optional list of Result values with an untyped, nullable error.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

data class Finance(
    val result: List<Result>?,
    val error: Any?
)
