/*
 * Pairs a context_id with a count and an enabled flag, all nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class ResultX(
    val context_id: String?,
    val count: Long?,
    val enabled: Boolean?
)
