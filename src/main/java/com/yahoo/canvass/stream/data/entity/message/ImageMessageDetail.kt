/*
 * ImageMessageDetail holds the title, description, upload flag, image and attribution of an image
 * message, which Gson fills from JSON. It also packs them into a Parcel and rebuilds them from it.
 * The two nullable nested objects are each written with a presence flag, so createFromParcel must
 * read every value in exactly the order writeToParcel writes it.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.post.Attribution

/**
 *
Dto class for the details of an image message
 */
data class ImageMessageDetail(@SerializedName("title")
                              val title: String? = null,
                              @SerializedName("description")
                              val description: String? = null,
                              @SerializedName("isUpload")
                              val isUpload: Boolean = false,
                              @SerializedName("image")
                              val imageMessageDetailsImage: ImageMessageDetailsImage? = null,
                              @SerializedName("attribution")
                              val attribution: Attribution? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        // The Boolean is stored as an int, 1 for true and 0 for false, and read back as true for
        // any nonzero value.
        parcel.writeInt(if (isUpload) 1 else 0)

        // A leading 1 or 0 tells the reader whether nested fields follow. For example, a null
        // image writes only 0, and createFromParcel then skips straight to the attribution flag.
        if (imageMessageDetailsImage != null) {
            parcel.writeInt(1)
            // The nested object is written in place without a class name, so the reader must call
            // ImageMessageDetailsImage.CREATOR directly rather than readParcelable.
            imageMessageDetailsImage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (attribution != null) {
            parcel.writeInt(1)
            attribution.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ImageMessageDetail> {
        override fun createFromParcel(parcel: Parcel): ImageMessageDetail {
            // Each read consumes the next value in the Parcel, so these arguments must stay in the
            // same order as the writes above.
            return ImageMessageDetail(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) ImageMessageDetailsImage.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Attribution.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ImageMessageDetail?> {
            return arrayOfNulls(size)
        }
    }
}
