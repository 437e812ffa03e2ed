/*
 * Holds one GIF result filled by Gson from the blogName, gifs and postUrl keys, and makes it
 * Parcelable. writeToParcel writes the attribution, the wrapper list and the post URL.
 * Creator.createFromParcel reads them back in that same order, so the two methods must change
 * together.
 */
package com.yahoo.canvass.stream.data.entity.gif

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Gif(@SerializedName("blogName")
               var attribution: String? = null,

               @SerializedName("gifs")
               var gifs: MutableList<GifWrapper>? = null,

               @SerializedName("postUrl")
               var postUrl: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attribution)

        // A 1 or 0 flag comes before the list so that a null list reads back as null and not as
        // empty. An empty list writes 1 and then a size of 0.
        if (gifs != null) {
            parcel.writeInt(1)
            parcel.writeInt(gifs!!.size)
            for (wrapper in gifs!!) {
                wrapper.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(postUrl)
    }

    class Creator : Parcelable.Creator<Gif> {
        override fun createFromParcel(parcel: Parcel): Gif {
            val attribution = parcel.readString()

            var gifs: ArrayList<GifWrapper>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                gifs = ArrayList<GifWrapper>(size)
                var i: Int = size
                // This counts down from size, so a size of 0 gives an empty list and reads no
                // wrappers.
                while (i != 0) {
                    gifs.add(GifWrapper.CREATOR.createFromParcel(parcel))
                    i--
                }
            }

            val url = parcel.readString()
            return Gif(attribution, gifs, url)
        }

        override fun newArray(size: Int): Array<Gif?>
                = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gif> = Creator()
    }
}
