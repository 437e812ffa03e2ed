package com.yahoo.apps.yahooapp.model.remote.model.notificationcenter

/**
 * Notification Data Structure
 */
data class NotificationData(
    val type: String?,
    val title: String?,
    val image: String?,
    val listId: String?,
    val summary: String?,
    val publishedAt: Long?,
    val content: NotificationContent?
)
