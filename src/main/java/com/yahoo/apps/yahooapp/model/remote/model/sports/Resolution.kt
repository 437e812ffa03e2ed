/*
 * One image variant with URL, height, width and tag, each of which may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class Resolution(
    val url: String?,
    val height: Int?,
    val width: Int?,
    val tag: String?
)
