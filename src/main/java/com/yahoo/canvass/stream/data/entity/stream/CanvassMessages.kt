/*
 * Gson-mapped page of messages, with an optional user activity notification and total count.
 */
package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.count.MessagesCount
import com.yahoo.canvass.stream.data.entity.count.UserActivityNotification
import com.yahoo.canvass.stream.data.entity.message.Message

data class CanvassMessages(@SerializedName("canvassMessages") var canvassMessages: List<Message>? = null,
                           @SerializedName("userActivityNotification") val userActivityNotification: UserActivityNotification? = null,
                           @SerializedName("total") val totalMessageCount: MessagesCount? = null) {

    // Equality only considers the message list
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CanvassMessages) return false
        // Two pages with the same messages compare equal even when their totals or notifications
        // differ; a null list equals only another null list.
        return canvassMessages == other.canvassMessages
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, so instances that are equal under equals also share a hash.
        return canvassMessages?.hashCode() ?: 0
    }
}
