/*
 * A result can carry a nested NewsItem list and its own NewsContent, both optional.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class NewsResult(
    val items: List<NewsItem>?,
    val type: String?,
    val contextType: String?,
    val content: NewsContent?
)
