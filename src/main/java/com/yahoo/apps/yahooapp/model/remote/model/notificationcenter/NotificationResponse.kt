package com.yahoo.apps.yahooapp.model.remote.model.notificationcenter

/**
 * Notification Data Structure
 */
data class NotificationResponse(val items: NotificationItems?, val meta: Any?)
