package com.yahoo.apps.yahooapp.model.remote.model.notificationcenter

/**
 * Notification Data Structure
 */
data class NotificationItems(val result: List<NotificationData>?)
