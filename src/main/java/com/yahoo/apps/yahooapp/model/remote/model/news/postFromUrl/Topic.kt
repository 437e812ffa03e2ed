package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

/**
 * Topic.kt
 *
 *
 * This is the data structure for topics from postFromUrl
 *
 *
 *
 */

data class Topic(
        val id: String?,
        val name: String?,
        val alias: String?
)
