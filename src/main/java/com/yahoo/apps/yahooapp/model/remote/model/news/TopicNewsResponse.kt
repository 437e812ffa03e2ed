/*
 * Nests optional news items and a category under an optional result.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class TopicNewsResponse(
    val result: TopicNewsResult?
) {
    data class TopicNewsResult(
        val items: List<NewsItem>?,
        val category: String?
    )
}
