/*
 * Pairs optional NewsContent with a context type and tag strings, all nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class NewsItem(
    val content: NewsContent?,
    val contextType: String?,
    val tags: List<String>?
)
