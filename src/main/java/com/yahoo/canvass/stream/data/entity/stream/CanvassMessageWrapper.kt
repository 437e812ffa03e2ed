/*
 * Gson-mapped wrapper for a single message under the "canvassMessage" key.
 */
package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Message

data class CanvassMessageWrapper(@SerializedName("canvassMessage") val message: Message? = null)
