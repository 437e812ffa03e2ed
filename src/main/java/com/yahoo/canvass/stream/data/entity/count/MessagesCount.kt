/*
 * Holds a message count plus typing and reading user totals read from JSON by Gson, each falling
 * back to 0 when its key is missing.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class MessagesCount(
    @SerializedName(value = "count") val count: Int = 0,
    @SerializedName(value = "typingUsersCount") val typingUsersCount: Int = 0,
    @SerializedName(value = "readingUsersCount") val readingUsersCount: Int = 0
)
