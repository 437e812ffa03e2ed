/*
 * Holds a video's width, height, url and uuid, each nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class VideoEnrichment(
    val height: Int?,
    val url: String?,
    val uuid: String?,
    val width: Int?
)
