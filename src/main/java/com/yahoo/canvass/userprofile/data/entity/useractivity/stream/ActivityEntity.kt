/*
 * Gson-mapped record of one activity in a user's activity stream. The JSON key "createTs" fills
 * createdAt and "userDetails" fills author, matching the keys UserActivity reads.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message

data class ActivityEntity(
        @SerializedName(value = "createTs")
        val createdAt: Long,
        @SerializedName(value = "type")
        val type: String?,
        @SerializedName(value = "message")
        val message: Message?,
        @SerializedName(value = "userDetails")
        val author: Author?
)
