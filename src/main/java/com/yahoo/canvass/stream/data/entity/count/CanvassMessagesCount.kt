/*
 * Gson reads the "canvassMessages" object into a MessagesCount, which stays null when that key is
 * missing.
 */
package com.yahoo.canvass.stream.data.entity.count

import com.google.gson.annotations.SerializedName

data class CanvassMessagesCount(
    @SerializedName(value = "canvassMessages") val countWrapper: MessagesCount? = null
)
