/*
 * Holds a name and source pair, read from JSON by Gson and passed between Android components as a
 * Parcelable of two strings.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Attribution(
    @SerializedName("name") var name: String? = null,
    @SerializedName("source") var source: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(source)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attribution> = object : Parcelable.Creator<Attribution> {
            // Reads name and then source, matching writeToParcel's order. Either one comes back
            // null if null was written.
            override fun createFromParcel(source: Parcel): Attribution = Attribution(
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<Attribution?> = arrayOfNulls(size)
        }
    }
}
