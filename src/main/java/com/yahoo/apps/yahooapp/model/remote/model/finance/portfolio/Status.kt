/*
 * Holds staleness and message fields as immutable nullable values, with no logic of its own.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

data class Status(
    val stale: Boolean?,
    val actionToRefresh: String?,
    val tradeItResponse: String?,
    val shortMessage: String?,
    val longMessages: List<String>?
)
