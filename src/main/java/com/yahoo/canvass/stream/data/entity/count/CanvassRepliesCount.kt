/*
 * Gson reads the "canvassReplies" object into a MessagesCount, which stays null when that key is
 * missing.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class CanvassRepliesCount(
    @SerializedName(value = "canvassReplies") val countWrapper: MessagesCount? = null
)
