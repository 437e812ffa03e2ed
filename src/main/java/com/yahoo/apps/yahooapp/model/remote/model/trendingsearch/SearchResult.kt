/*
 * Both lists may hold null elements, so readers must check each entry.
 */
package com.yahoo.apps.yahooapp.model.remote.model.trendingsearch

data class SearchResult constructor(
    val articles: List<SearchArticle?>,
    val topics: List<String?>
)
