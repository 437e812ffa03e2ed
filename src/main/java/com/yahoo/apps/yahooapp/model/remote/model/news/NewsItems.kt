/*
 * Holds a nullable list of NewsResult and an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class NewsItems(
    val result: List<NewsResult>?,
    val error: Any?
)
