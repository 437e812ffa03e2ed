/*
 * Gson-mapped activity record whose JSON keys and field types match ActivityEntity exactly, so the
 * same JSON object parses into either class. UserActivityWrapper holds one of each side by side.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message

data class UserActivity(
        @SerializedName(value = "createTs")
        val createdAt: Long,
        @SerializedName(value = "type")
        val type: String?,
        @SerializedName(value = "message")
        val message: Message?,
        @SerializedName(value = "userDetails")
        val author: Author?
)
