/*
 * One user's activity stream. The JSON key "totalActivity" maps to count, and each element of
 * userActivityList is a UserActivityWrapper.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.stream

import com.google.gson.annotations.SerializedName

data class UserActivityStream(
        @SerializedName(value = "index")
        val index: String?,
        @SerializedName(value = "totalActivity")
        val count: Int,
        @SerializedName(value = "userActivityList")
        val userActivityList: List<UserActivityWrapper>)
