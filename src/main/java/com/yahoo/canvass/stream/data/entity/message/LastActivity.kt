/*
 * An activity's type and creation time. Gson reads them from JSON, and they are parceled as a
 * string then a long, which createFromParcel reads back in that order.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The last activity on a message: its type and when it happened.
 */
data class LastActivity(@SerializedName("type")
                        var type: String? = null,
                        @SerializedName("createdAt")
                        var createdAt: Long = 0) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeLong(createdAt)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LastActivity> = object : Parcelable.Creator<LastActivity> {
            // Reads the string before the long, matching writeToParcel. A null type written there
            // comes back as null.
            override fun createFromParcel(parcel: Parcel) = LastActivity(parcel.readString(), parcel.readLong())

            override fun newArray(size: Int): Array<LastActivity?> = arrayOfNulls(size)
        }
    }
}
