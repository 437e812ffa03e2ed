/*
 * Holds a link preview's URL, title, description and cover images, mapped from JSON fields by Gson
 * and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must use the same layout: three strings, then a presence flag, then,
 * when the flag is nonzero, a count followed by that many parcelable cover images.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkMessageDetail(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("coverImages")
    var coverImages: List<CoverImage>? = listOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(description)
        // 1 marks a non-null list, followed by its size and elements
        val coverImages = coverImages
        if (coverImages != null) {
            parcel.writeInt(1)
            parcel.writeInt(coverImages.size)
            for (image in coverImages) {
                parcel.writeParcelable(image, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkMessageDetail> = object : Parcelable.Creator<LinkMessageDetail> {
            override fun createFromParcel(source: Parcel): LinkMessageDetail {
                val url = source.readString()
                val title = source.readString()
                val description = source.readString()
                var coverImages: ArrayList<CoverImage?>? = null
                // A null list comes back as null. An empty list writes flag 1 and size 0 and comes
                // back as an empty list. For example, two images write 1, 2, image, image.
                if (source.readInt() != 0) {
                    var count = source.readInt()
                    coverImages = ArrayList(count)
                    while (count != 0) {
                        coverImages.add(source.readParcelable(LinkMessageDetail::class.java.classLoader))
                        count--
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return LinkMessageDetail(url, title, description, coverImages as List<CoverImage>?)
            }

            override fun newArray(size: Int): Array<LinkMessageDetail?> = arrayOfNulls(size)
        }
    }
}
