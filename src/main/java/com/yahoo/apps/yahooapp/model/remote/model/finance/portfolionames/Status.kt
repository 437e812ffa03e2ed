/*
 * Holds a linked account's stale flag, refresh action and message texts.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionames

data class Status(
    val stale: Boolean?,
    val actionToRefresh: String?,
    val tradeItResponse: String?,
    val shortMessage: String?,
    val longMessages: List<String>?
)
