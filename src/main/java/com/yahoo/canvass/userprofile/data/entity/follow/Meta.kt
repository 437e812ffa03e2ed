/*
 * Gson model of one follow-list page: its users, their count and an index string.
 */
package com.yahoo.canvass.userprofile.data.entity.follow

import com.google.gson.annotations.SerializedName

data class Meta(@SerializedName("index") val index: String?,
                @SerializedName("count") val count: Int,
                @SerializedName("users") val users: List<FollowUser>?)
