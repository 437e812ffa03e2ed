/*
 * An unread count for one id; either field may be null when absent.
 */
package com.yahoo.apps.yahooapp.model.remote.model.topics

data class UnreadCount(val id: String?, val count: Int?)
