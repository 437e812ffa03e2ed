/*
 * Wraps a non-null SearchTrending, the step between the response and its result.
 */
package com.yahoo.apps.yahooapp.model.remote.model.trendingsearch

data class SearchData constructor(
    val search: SearchTrending
)
