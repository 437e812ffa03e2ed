/*
 * Remaining and requested counts plus a uuids string, each possibly null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class Pagination(
    val remainingCount: Int?,
    val requestedCount: Int?,
    val uuids: String?
)
