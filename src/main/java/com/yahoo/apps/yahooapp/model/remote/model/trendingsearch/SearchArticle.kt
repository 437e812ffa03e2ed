/*
 * Holds one article; every field is nullable, so readers must check each before use.
 */
package com.yahoo.apps.yahooapp.model.remote.model.trendingsearch

data class SearchArticle constructor(
    val newsProvider: String?,
    val imageUrl: String?,
    val searchTerm: String?,
    val newsUrl: String?,
    val title: String?,
    val publishedTime: Long?
)
