/*
 * Describes one image of a news result; every field, including width and height, may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews

data class Image(
    val width: Int?,
    val url: String?,
    val tags: List<String>?,
    val height: Int?
)
