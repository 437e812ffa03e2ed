/*
 * Holds a post's type, link, text and optional image and attribution. Gson fills it from JSON
 * through the serialized names, and it travels between Android components as a Parcelable.
 * writeToParcel writes the five strings in constructor order, then a 1 or 0 flag before each
 * nested object, and Creator reads them back in that same order, so the two must change together.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class PostDetails(

    @SerializedName("type")
    var type: String? = null,
    @SerializedName("url")
    var uri: String? = null,
    @SerializedName("canonicalUrl")
    var canonicalUrl: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("image")
    var image: PostBodyImage? = null,
    @SerializedName("attribution")
    var attribution: Attribution? = null
) : Parcelable {

    companion object {
        const val IMAGE = "IMAGE"
        const val LINK = "LINK"

        @JvmField
        val CREATOR: Parcelable.Creator<PostDetails> = Creator()
    }

    class Creator : Parcelable.Creator<PostDetails> {
        /**
         * A nonzero flag means the nested object follows in the parcel; zero yields null.
         */
        override fun createFromParcel(parcel: Parcel): PostDetails = PostDetails(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) PostBodyImage.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) Attribution.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<PostDetails?> = arrayOfNulls(size)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class PostType

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(uri)
        parcel.writeString(canonicalUrl)
        parcel.writeString(title)
        parcel.writeString(description)
        // The !! is needed because a mutable property cannot be smart-cast after the null check.
        if (image != null) {
            parcel.writeInt(1)
            image!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (attribution != null) {
            parcel.writeInt(1)
            attribution!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Zero declares no file descriptors among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }
}
