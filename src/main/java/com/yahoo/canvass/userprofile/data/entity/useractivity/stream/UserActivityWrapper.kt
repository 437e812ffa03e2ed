/*
 * One element of the stream list, pairing an activity record and an activity entity with optional
 * context info, each read from its own JSON key.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ContextInfo

data class UserActivityWrapper(
        @SerializedName(value = "userActivity")
        val userActivity: UserActivity,
        @SerializedName(value = "contextInfo")
        val contextInfo: ContextInfo?,
        @SerializedName(value = "activityEntity")
        val activityEntity: ActivityEntity
)
