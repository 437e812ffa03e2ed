/*
 * Holds one vote's fields under the JSON keys Gson uses. Property replyId maps to key "replyID".
 * Every parameter has a default, so absent keys leave strings null and isAbuse false.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class Vote (
    @field:SerializedName("contextId")
    val contextId: String? = null,
    @field:SerializedName("messageId")
    val messageId: String? = null,
    @field:SerializedName("replyID")
    val replyId: String? = null,
    @field:SerializedName("voteType")
    val voteType: String? = null,
    @field:SerializedName("abuseReason")
    val abuseReason: String? = null,
    @field:SerializedName("isAbuse")
    val isAbuse: Boolean = false
)
