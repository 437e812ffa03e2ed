/*
 * Top of the news response, where items leads down to NewsItems and meta is untyped.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class NewsResponse(
    val items: NewsItems?,
    val meta: Any?
)
