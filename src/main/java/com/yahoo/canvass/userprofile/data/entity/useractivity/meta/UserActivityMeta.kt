/*
 * Gson model of a user's activity counts plus a follow flag, read from JSON.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.meta

import com.google.gson.annotations.SerializedName

data class UserActivityMeta (@SerializedName("followeeCount") val followeeCount: Int,
                             @SerializedName("followerCount") val followerCount: Int,
                             @SerializedName("upVoteReceived") val upVoteReceived: Int,
                             @SerializedName("totalCommentCount") var totalCommentCount: Int,
                             @SerializedName("isFollowing") var isFollowing: Boolean)
