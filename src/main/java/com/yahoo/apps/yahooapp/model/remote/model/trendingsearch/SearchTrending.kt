/*
 * Wraps a non-null SearchResult, reached through SearchData.search, leading to articles and
 * topics.
 */
package com.yahoo.apps.yahooapp.model.remote.model.trendingsearch

data class SearchTrending constructor(
    val trending: SearchResult
)
