/*
 * Pairs a mentioned user's guid and nickname as Gson-mapped JSON fields.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName

data class Mention(
    @SerializedName("guid") val guid: String,
    @SerializedName("nickname") val nickname: String
)
