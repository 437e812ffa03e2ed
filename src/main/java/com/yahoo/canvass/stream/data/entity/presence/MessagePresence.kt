package com.yahoo.canvass.stream.data.entity.presence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MessagePresence(
        @SerializedName("messageId") val messageId: String,
        @SerializedName("typingUsersCount") var typingUsersCount: Int,
        @SerializedName("replyCount") val replyCount: Int
) : Parcelable
