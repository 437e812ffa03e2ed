/*
 * ImageMessageDetailsImage describes one image file: its address, size, animation flag, MIME type
 * and an optional list of resolutions. It moves between JSON through Gson and Android Parcels. The
 * resolution list is encoded as a presence flag, a count and then each resolution tagged with its
 * class. Reading mirrors that layout field by field.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageMessageDetailsImage (@SerializedName("url")
                                     var url: String? = null,
                                     @SerializedName("height")
                                     var height: Int = 0,
                                     @SerializedName("width")
                                     var width: Int = 0,
                                     @SerializedName("animated")
                                     var isAnimated: Boolean = false,
                                     @SerializedName("mimeType")
                                     var mimeType: String? = null,
                                     @SerializedName("resolutions")
                                     var imageMessageResolutions: List<ImageMessageResolution>? = emptyList()) : Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeInt(if (isAnimated) 1 else 0)
        parcel.writeString(mimeType)

        // A non-null list writes 1, then its size, then each entry. For example, two resolutions
        // give 1, 2 and then two tagged parcelables.
        imageMessageResolutions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)

            // writeParcelable records the entry's class name before its fields, which is why the
            // reader uses readParcelable with a class loader.
            it.forEach { resolution ->
                parcel.writeParcelable(resolution, flags)
            }
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImageMessageDetailsImage> = object : Parcelable.Creator<ImageMessageDetailsImage> {

            // Named arguments are evaluated in the order they are written here, which matches the
            // write order.
            override fun createFromParcel(parcel: Parcel) = ImageMessageDetailsImage(
                url = parcel.readString(),
                height = parcel.readInt(),
                width = parcel.readInt(),
                isAnimated = parcel.readInt() != 0,
                mimeType = parcel.readString(),
                imageMessageResolutions = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<ImageMessageResolution>(size).apply {
                        // The `!!` throws if readParcelable returns null, so every stored entry
                        // must read back as a non-null resolution.
                        repeat(size) { add(parcel.readParcelable(ImageMessageDetailsImage::class.java.classLoader)!!) }
                    }
                } else {
                    null
                }
            )

            override fun newArray(size: Int): Array<ImageMessageDetailsImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
