/*
 * A link's cover image. Gson fills it from url, height and width, and it is parceled in that same
 * order, which createFromParcel reads back by position.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Cover image of a link in a message.
 */
data class CoverImage(@SerializedName("url")
                      var url: String? = null,
                      @SerializedName("height")
                      var height: Int = 0,
                      @SerializedName("width")
                      var width: Int = 0) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(height)
        parcel.writeInt(width)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CoverImage> = object : Parcelable.Creator<CoverImage> {
            // The arguments are positional, so the reads must follow writeToParcel's order of url,
            // height, width, or height and width swap.
            override fun createFromParcel(parcel: Parcel) = CoverImage(parcel.readString(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<CoverImage?> = arrayOfNulls(size)
        }
    }
}
