package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

/**
 * Video.kt
 *
 *
 * This is the data structure for videoObject from postFromUrl
 *
 *
 *
 */

data class Video(
    val url: String?,
    val height: Int?,
    val width: Int?,
    val uuid: String?
)
