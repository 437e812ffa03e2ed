/*
 * One image rendition. Gson fills it from url, height, width and mimeType, and it is parceled in
 * that order, which createFromParcel reads back in turn.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One resolution of an image in a message: its url, size and mime type.
 */
data class ImageMessageResolution(@SerializedName("url")
                                  var url: String? = null,
                                  @SerializedName("height")
                                  var height: Int = 0,
                                  @SerializedName("width")
                                  var width: Int = 0,
                                  @SerializedName("mimeType")
                                  var mimeType: String? = null) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(mimeType)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImageMessageResolution> = object : Parcelable.Creator<ImageMessageResolution> {
            // Named arguments make each target clear, but the reads still run top to bottom in
            // write order. Swapping the two readInt lines would swap height and width.
            override fun createFromParcel(parcel: Parcel) = ImageMessageResolution(
                url = parcel.readString(),
                height = parcel.readInt(),
                width = parcel.readInt(),
                mimeType = parcel.readString()
            )

            override fun newArray(size: Int): Array<ImageMessageResolution?> = arrayOfNulls(size)
        }
    }
}
