/*
 * Root of the chain data.search.trending down to articles and topics, with a required status.
 */
package com.yahoo.apps.yahooapp.model.remote.model.trendingsearch

data class TrendingSearchResponse(
    val data: SearchData,
    val status: String
)
