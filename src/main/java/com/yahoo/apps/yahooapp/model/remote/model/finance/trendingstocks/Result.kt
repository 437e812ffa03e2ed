/*
 * Groups the quotes of one result; the list itself may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingstocks

data class Result(
    val quotes: List<Quote>?
)
