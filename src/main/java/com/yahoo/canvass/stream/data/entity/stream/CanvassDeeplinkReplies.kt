/*
 * Gson-mapped page of deep-linked replies with an optional previousIndex string; both fields
 * default to null.
 */
package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

data class CanvassDeeplinkReplies(@SerializedName("previousIndex") val previousIndex: String? = null,
                                  @SerializedName("replies") val canvassReplies: List<Message>? = null)
