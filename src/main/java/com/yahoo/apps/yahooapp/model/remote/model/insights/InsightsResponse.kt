/*
 * Holds nested insight data: a guid plus a list of insight entries, each of which may carry a
 * TopMover with symbol, price and change, and a Birth date string.
 */
package com.yahoo.apps.yahooapp.model.remote.model.insights

/**
 * Every property at every level is nullable, so readers must handle any field being absent.
 */
data class InsightsResponse(
    val guid: String?,
    val insights: List<Insights>?
) {
    data class Insights(
        val birth: Birth?,
        val category: String?,
        val id: String?,
        val isSeen: Boolean?,
        val lastUpdate: Long?,
        val topMover: TopMover?,
        val type: String?
    ) {
        data class TopMover(
            val change: Float?,
            val price: Float?,
            val symbol: String?
        )

        data class Birth(
            val birthDate: String?
        )
    }
}
