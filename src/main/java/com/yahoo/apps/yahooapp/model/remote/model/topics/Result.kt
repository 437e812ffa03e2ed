package com.yahoo.apps.yahooapp.model.remote.model.topics

data class Result(
    val unread_counts: List<UnreadCount>?,
    val unread_counts_timestamp: Long?
)
