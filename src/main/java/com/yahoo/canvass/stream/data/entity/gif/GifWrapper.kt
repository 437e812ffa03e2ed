/*
 * Pairs a caption with an optional image, filled by Gson, and makes the pair Parcelable so that
 * Gif can nest it. Creator reads the caption and then a flag, and builds the image only when that
 * flag is nonzero.
 */
package com.yahoo.canvass.stream.data.entity.gif

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage

data class GifWrapper(@SerializedName("caption")
                      val caption: String?,

                      @SerializedName("image")
                      val gifImages: ImageMessageDetailsImage?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)

        // The flag is written even when there is no image. Gif reads wrappers back to back from
        // one parcel, so a missing int would shift every later field.
        if (gifImages != null) {
            parcel.writeInt(1)
            gifImages.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<GifWrapper> {
        override fun createFromParcel(parcel: Parcel): GifWrapper {
            val caption: String? = parcel.readString()
            val gifImages: ImageMessageDetailsImage? =
                    if (parcel.readInt() != 0) ImageMessageDetailsImage.CREATOR.createFromParcel(parcel)
                    else null
            return GifWrapper(caption, gifImages)
        }

        override fun newArray(size: Int): Array<GifWrapper?>
                = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GifWrapper> = Creator()
    }
}
