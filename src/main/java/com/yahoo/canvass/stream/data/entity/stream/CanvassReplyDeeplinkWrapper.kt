/*
 * Carries the ids and content behind a reply deeplink; Gson fills each field from the JSON key of
 * the same name and leaves it null when that key is absent.
 */
package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

data class CanvassReplyDeeplinkWrapper(
    @SerializedName("namespace") val namespace: String?,
    @SerializedName("contextId") val contextId: String?,
    @SerializedName("messageId") val messageId: String?,
    @SerializedName("replyId") val replyId: String?,
    @SerializedName("canvassMessage") val canvassMessage: Message?,
    @SerializedName("canvassReplies") val canvassReplies: CanvassDeeplinkReplies?)
