/*
 * Gson target carrying the posted message and its reply; either stays null when its key is absent.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

data class PostResponse(
    @SerializedName("canvassMessage")
    var message: Message? = null,
    @SerializedName("canvassReply")
    var reply: Message? = null
)
