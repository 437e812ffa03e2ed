/*
 * Describes one sized variant of an image by its width, height, URL and tags.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews

data class Resolution(
    val tag: String?,
    val width: Long?,
    val url: String?,
    val tags: List<String>?,
    val height: Long?
)
