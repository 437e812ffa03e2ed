/*
 * Pairs a required id with a required type string, neither nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class TopicNewsPostBody(
        val id: String,
        val type: String
)
