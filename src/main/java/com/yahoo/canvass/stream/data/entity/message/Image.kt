/*
 * Image holds an image's height, width and address for Gson to fill from JSON, and it is passed
 * between Android components as a Parcelable. For this to work, writeToParcel and createFromParcel
 * must handle the three fields in the same order.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *
Dto class for an image
 */
data class Image(@SerializedName("height")
                 var height: Int = 0,
                 @SerializedName("width")
                 var width: Int = 0,
                 @SerializedName("url")
                 var uri: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(uri)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // Arguments run left to right, so the first readInt fills height and the second fills
            // width, matching the order used in writeToParcel.
            return Image(parcel.readInt(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

}
