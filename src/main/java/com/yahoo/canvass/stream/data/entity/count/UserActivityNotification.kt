/*
 * Holds reading and typing user totals with the same keys as MessagesCount but no count field, and
 * both default to 0.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class UserActivityNotification(
    @SerializedName(value = "readingUsersCount") val readingUsersCount: Int = 0,
    @SerializedName(value = "typingUsersCount") val typingUsersCount: Int = 0
)
