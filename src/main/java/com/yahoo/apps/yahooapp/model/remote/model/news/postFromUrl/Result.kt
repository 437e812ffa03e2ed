/*
 * Describes one post with its id, topics, URL, author, content and comments, reached through
 * PostFromUrlResponse.items.result.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

data class Result(
    val id: String?,
    val type: String?,
    val topics: List<Topic>?,
    val postUrl: String?,
    val leadAttribution: String?,
    val author: Author?,
    val publishedAt: Long?,
    val content: Content?,
    val postContentId: String?,
    val comments: Comments?
)
