/*
 * Gson-mapped page of replies plus a total count, read from the "canvassReplies" and "total" keys.
 */
package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.count.MessagesCount
import com.yahoo.canvass.stream.data.entity.message.Message

data class CanvassReplies(@SerializedName("canvassReplies") val canvassReplies: List<Message>? = null,
                          @SerializedName("total") val totalMessageCount: MessagesCount? = null) {

    // Equality only considers the reply list
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CanvassReplies) return false
        // A different totalMessageCount does not make two instances unequal.
        return canvassReplies == other.canvassReplies
    }

    override fun hashCode(): Int {
        // Null replies hash to 0, which keeps the hash consistent with equals on the same list.
        return canvassReplies?.hashCode() ?: 0
    }
}
