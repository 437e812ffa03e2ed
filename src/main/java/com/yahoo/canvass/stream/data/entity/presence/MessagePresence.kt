/*
 * Holds one message's typing and reply counts, read from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.yahoo.canvass.stream.data.entity.presence

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MessagePresence(
        @SerializedName("messageId") val messageId: String,
        @SerializedName("typingUsersCount") var typingUsersCount: Int,
        @SerializedName("replyCount") val replyCount: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in a fixed order (id, typing count, reply count), and createFromParcel
     * must read them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeInt(typingUsersCount)
        parcel.writeInt(replyCount)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MessagePresence> = object : Parcelable.Creator<MessagePresence> {
            // Reads the three values in the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) = MessagePresence(parcel.readString()!!, parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<MessagePresence?> = arrayOfNulls(size)
        }
    }
}
