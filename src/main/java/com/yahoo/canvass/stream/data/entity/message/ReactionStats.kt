/*
 * Carries a message's up-vote, down-vote, abuse-vote and reply counts, mapped from JSON by Gson
 * and parcelled as four ints in constructor order.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReactionStats(
    @SerializedName("upVoteCount") var upVoteCount: Int,
    @SerializedName("downVoteCount") var downVoteCount: Int,
    @SerializedName("abuseVoteCount") val abuseVoteCount: Int,
    @SerializedName("replyCount") var replyCount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(upVoteCount)
        parcel.writeInt(downVoteCount)
        parcel.writeInt(abuseVoteCount)
        parcel.writeInt(replyCount)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReactionStats> = object : Parcelable.Creator<ReactionStats> {
            // Reads the four ints in the order writeToParcel wrote them. Kotlin evaluates
            // arguments left to right, so each value's position decides which count it fills.
            override fun createFromParcel(source: Parcel): ReactionStats = ReactionStats(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt()
            )

            override fun newArray(size: Int): Array<ReactionStats?> = arrayOfNulls(size)
        }
    }
}
