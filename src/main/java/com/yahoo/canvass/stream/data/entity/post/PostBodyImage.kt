/*
 * Describes an image in a post body: its URL, pixel size, MIME type, animation flag and list of
 * resolutions, mapped from JSON by Gson and passed as a Parcelable. writeToParcel lays out the
 * fields in constructor order and createFromParcel reads them back in the same sequence. Adding or
 * reordering a field means changing both together.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution

data class PostBodyImage(
    @SerializedName("url")
    var url: String? = null,

    @SerializedName("height")
    var height: Int = 0,

    @SerializedName("width")
    var width: Int = 0,

    @SerializedName("mimeType")
    var mimeType: String? = null,

    @SerializedName("animated")
    var isAnimated: Boolean = false,

    @SerializedName("resolutions")
    var imageMessageResolutions: List<ImageMessageResolution>? = ArrayList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(mimeType)
        // The flag is stored as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (isAnimated) 1 else 0)
        // 1 marks a non-null list, followed by its size and elements
        val imageMessageResolutions = imageMessageResolutions
        if (imageMessageResolutions != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageMessageResolutions.size)
            for (resolution in imageMessageResolutions) {
                parcel.writeParcelable(resolution, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostBodyImage> = object : Parcelable.Creator<PostBodyImage> {
            override fun createFromParcel(source: Parcel): PostBodyImage {
                val url = source.readString()
                val height = source.readInt()
                val width = source.readInt()
                val mimeType = source.readString()
                val isAnimated = source.readInt() != 0
                var resolutions: ArrayList<ImageMessageResolution?>? = null
                // With flag 0, resolutions stays null. Otherwise, for example, flag 1 and count 3
                // read three parcelables, each loaded with this class's class loader.
                if (source.readInt() != 0) {
                    var count = source.readInt()
                    resolutions = ArrayList(count)
                    while (count != 0) {
                        resolutions.add(source.readParcelable(PostBodyImage::class.java.classLoader))
                        count--
                    }
                }
                // readParcelable yields nullable elements, so the list is cast to the
                // constructor's non-null element type.
                @Suppress("UNCHECKED_CAST")
                return PostBodyImage(
                    url,
                    height,
                    width,
                    mimeType,
                    isAnimated,
                    resolutions as List<ImageMessageResolution>?
                )
            }

            override fun newArray(size: Int): Array<PostBodyImage?> = arrayOfNulls(size)
        }
    }
}
