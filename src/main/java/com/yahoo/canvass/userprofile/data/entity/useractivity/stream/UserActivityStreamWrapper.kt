/*
 * Top-level response holder: the whole stream payload sits under the "userActivityStream" key.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName

data class UserActivityStreamWrapper(
        @SerializedName(value = "userActivityStream")
        val userActivityStream: UserActivityStream
)
